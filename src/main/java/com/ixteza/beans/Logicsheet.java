package com.ixteza.beans;

/**
 * Class Logicsheet.
 */
public class Logicsheet implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _name;

    private java.lang.String _desc;

    private java.lang.String _logicsheet_ref;


      //----------------/
     //- Constructors -/
    //----------------/

    public Logicsheet() {
        // All three fields start null.
        super();
    } //-- com.ixteza.beans.Logicsheet()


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
        // The same object is equal without comparing any field.
        if ( this == obj )
            return true;

        // A null obj fails instanceof and returns false.
        if (obj instanceof Logicsheet) {

            Logicsheet temp = (Logicsheet)obj;
            // Each field must be null on both sides or equal by equals. A null on just one side
            // makes the objects unequal.
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) 
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._desc != null) {
                if (temp._desc == null) return false;
                else if (!(this._desc.equals(temp._desc))) 
                    return false;
            }
            else if (temp._desc != null)
                return false;
            if (this._logicsheet_ref != null) {
                if (temp._logicsheet_ref == null) return false;
                else if (!(this._logicsheet_ref.equals(temp._logicsheet_ref))) 
                    return false;
            }
            else if (temp._logicsheet_ref != null)
                return false;
            // Reached only when name, desc and logicsheet_ref all matched.
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'desc'.
     * 
     * @return the value of field 'Desc'.
     */
    public java.lang.String getDesc() {
        return this._desc;
    } //-- java.lang.String getDesc() 

    /**
     * Returns the value of field 'logicsheet_ref'.
     * 
     * @return the value of field 'Logicsheet_ref'.
     */
    public java.lang.String getLogicsheet_ref() {
        return this._logicsheet_ref;
    } //-- java.lang.String getLogicsheet_ref() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Sets the value of field 'desc'.
     * 
     * @param desc the value of field 'desc'.
     */
    public void setDesc(
            final java.lang.String desc)
    {
        this._desc = desc;
    } //-- void setDesc(java.lang.String) 

    /**
     * Sets the value of field 'logicsheet_ref'.
     * 
     * @param logicsheet_ref the value of field 'logicsheet_ref'.
     */
    public void setLogicsheet_ref(
            final java.lang.String logicsheet_ref)
    {
        this._logicsheet_ref = logicsheet_ref;
    } //-- void setLogicsheet_ref(java.lang.String) 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name)
    {
        this._name = name;
    } //-- void setName(java.lang.String) 

}
