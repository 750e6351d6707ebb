package com.ixteza.beans;

/**
 * Class Engine.
 */
public class Engine implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private com.ixteza.beans.types.EngineTypeType _type;

    private java.lang.String _runtime_instance;

    private com.ixteza.beans.Logicsheet _logicsheet;

    private com.ixteza.beans.Other_resources _other_resources;


      //----------------/
     //- Constructors -/
    //----------------/

    public Engine() {
        // All fields start null, so two freshly built engines compare equal.
        super();
    } //-- com.ixteza.beans.Engine()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the object passed in parameter is equal to
     * this object.
     */
    public boolean equals(
            final java.lang.Object obj) {
        if ( this == obj )
            return true;

        // Any other type, and null, fall through to false.
        if (obj instanceof Engine) {

            Engine temp = (Engine)obj;
            // Each field matches when both are null or equals() holds. One null and one set means
            // not equal.
            if (this._type != null) {
                if (temp._type == null) return false;
                else if (!(this._type.equals(temp._type))) 
                    return false;
            }
            else if (temp._type != null)
                return false;
            if (this._runtime_instance != null) {
                if (temp._runtime_instance == null) return false;
                else if (!(this._runtime_instance.equals(temp._runtime_instance))) 
                    return false;
            }
            else if (temp._runtime_instance != null)
                return false;
            // Logicsheet and Other_resources are compared with their own equals().
            if (this._logicsheet != null) {
                if (temp._logicsheet == null) return false;
                else if (!(this._logicsheet.equals(temp._logicsheet))) 
                    return false;
            }
            else if (temp._logicsheet != null)
                return false;
            if (this._other_resources != null) {
                if (temp._other_resources == null) return false;
                else if (!(this._other_resources.equals(temp._other_resources))) 
                    return false;
            }
            else if (temp._other_resources != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'logicsheet'.
     * 
     * @return the value of field 'Logicsheet'.
     */
    public com.ixteza.beans.Logicsheet getLogicsheet() {
        return this._logicsheet;
    } //-- com.ixteza.beans.Logicsheet getLogicsheet() 

    /**
     * Returns the value of field 'other_resources'.
     * 
     * @return the value of field 'Other_resources'.
     */
    public com.ixteza.beans.Other_resources getOther_resources() {
        return this._other_resources;
    } //-- com.ixteza.beans.Other_resources getOther_resources() 

    /**
     * Returns the value of field 'runtime_instance'.
     * 
     * @return the value of field 'Runtime_instance'.
     */
    public java.lang.String getRuntime_instance() {
        return this._runtime_instance;
    } //-- java.lang.String getRuntime_instance() 

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'Type'.
     */
    public com.ixteza.beans.types.EngineTypeType getType() {
        return this._type;
    } //-- com.ixteza.beans.types.EngineTypeType getType() 

    /**
     * Sets the value of field 'logicsheet'.
     * 
     * @param logicsheet the value of field 'logicsheet'.
     */
    public void setLogicsheet(
            final com.ixteza.beans.Logicsheet logicsheet)
    {
        this._logicsheet = logicsheet;
    } //-- void setLogicsheet(com.ixteza.beans.Logicsheet) 

    /**
     * Sets the value of field 'other_resources'.
     * 
     * @param other_resources the value of field 'other_resources'.
     */
    public void setOther_resources(
            final com.ixteza.beans.Other_resources other_resources)
    {
        this._other_resources = other_resources;
    } //-- void setOther_resources(com.ixteza.beans.Other_resources) 

    /**
     * Sets the value of field 'runtime_instance'.
     * 
     * @param runtime_instance the value of field 'runtime_instance'
     */
    public void setRuntime_instance(
            final java.lang.String runtime_instance)
    {
        this._runtime_instance = runtime_instance;
    } //-- void setRuntime_instance(java.lang.String) 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(
            final com.ixteza.beans.types.EngineTypeType type)
    {
        // No check is made on the value, so null is accepted.
        this._type = type;
    } //-- void setType(com.ixteza.beans.types.EngineTypeType) 

}
