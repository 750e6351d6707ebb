package com.ixteza.beans;

/**
 * Class Wsdl.
 */
public class Wsdl implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Wsdl() {
        // Has no fields, so instances hold no state.
        super();
    } //-- com.ixteza.beans.Wsdl()

}
