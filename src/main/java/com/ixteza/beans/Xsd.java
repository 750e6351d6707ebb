package com.ixteza.beans;

/**
 * Class Xsd.
 */
public class Xsd implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Xsd() {
        // An Xsd instance holds no state of its own.
        super();
    } //-- com.ixteza.beans.Xsd()

}
