package com.ixteza.beans;

/**
 * Class TopLevelResourcePoolType.
 */
public class TopLevelResourcePoolType implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public TopLevelResourcePoolType() {
        // Has no fields, so instances hold no state.
        super();
    } //-- com.ixteza.beans.TopLevelResourcePoolType()

}
