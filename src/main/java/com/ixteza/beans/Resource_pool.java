package com.ixteza.beans;

/**
 * Class Resource_pool.
 */
public class Resource_pool extends TopLevelResourcePoolType 
implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public Resource_pool() {
        // Declares no members of its own beyond this constructor.
        super();
    } //-- com.ixteza.beans.Resource_pool()

}
