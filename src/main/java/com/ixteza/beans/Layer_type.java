package com.ixteza.beans;

/**
 * Class Layer_type.
 */
public class Layer_type implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _layer_id;

    private java.lang.String _name;

    private java.lang.String _desc;

    private com.ixteza.beans.types.Layer_typeTypeType _type;

    private java.lang.String _layer_image;

    private java.lang.String _node_image;


      //----------------/
     //- Constructors -/
    //----------------/

    public Layer_type() {
        // All fields start null; no field has to be set before the getters or equals are used.
        super();
    } //-- com.ixteza.beans.Layer_type()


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

        // A null obj fails instanceof and returns false. Subclass instances pass this test.
        if (obj instanceof Layer_type) {

            Layer_type temp = (Layer_type)obj;
            // Each field must be null on both sides or equal by equals. Null on one side only
            // means unequal.
            if (this._layer_id != null) {
                if (temp._layer_id == null) return false;
                else if (!(this._layer_id.equals(temp._layer_id))) 
                    return false;
            }
            else if (temp._layer_id != null)
                return false;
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
            // _type compares with its own equals method, like the String fields.
            if (this._type != null) {
                if (temp._type == null) return false;
                else if (!(this._type.equals(temp._type))) 
                    return false;
            }
            else if (temp._type != null)
                return false;
            if (this._layer_image != null) {
                if (temp._layer_image == null) return false;
                else if (!(this._layer_image.equals(temp._layer_image))) 
                    return false;
            }
            else if (temp._layer_image != null)
                return false;
            if (this._node_image != null) {
                if (temp._node_image == null) return false;
                else if (!(this._node_image.equals(temp._node_image))) 
                    return false;
            }
            else if (temp._node_image != null)
                return false;
            // Reached only when all six fields matched.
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
     * Returns the value of field 'layer_id'.
     * 
     * @return the value of field 'Layer_id'.
     */
    public java.lang.String getLayer_id() {
        return this._layer_id;
    } //-- java.lang.String getLayer_id() 

    /**
     * Returns the value of field 'layer_image'.
     * 
     * @return the value of field 'Layer_image'.
     */
    public java.lang.String getLayer_image() {
        return this._layer_image;
    } //-- java.lang.String getLayer_image() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Returns the value of field 'node_image'.
     * 
     * @return the value of field 'Node_image'.
     */
    public java.lang.String getNode_image() {
        return this._node_image;
    } //-- java.lang.String getNode_image() 

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'Type'.
     */
    public com.ixteza.beans.types.Layer_typeTypeType getType() {
        return this._type;
    } //-- com.ixteza.beans.types.Layer_typeTypeType getType() 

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
     * Sets the value of field 'layer_id'.
     * 
     * @param layer_id the value of field 'layer_id'.
     */
    public void setLayer_id(
            final java.lang.String layer_id)
    {
        this._layer_id = layer_id;
    } //-- void setLayer_id(java.lang.String) 

    /**
     * Sets the value of field 'layer_image'.
     * 
     * @param layer_image the value of field 'layer_image'.
     */
    public void setLayer_image(
            final java.lang.String layer_image)
    {
        this._layer_image = layer_image;
    } //-- void setLayer_image(java.lang.String) 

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

    /**
     * Sets the value of field 'node_image'.
     * 
     * @param node_image the value of field 'node_image'.
     */
    public void setNode_image(
            final java.lang.String node_image)
    {
        this._node_image = node_image;
    } //-- void setNode_image(java.lang.String) 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(
            final com.ixteza.beans.types.Layer_typeTypeType type)
    {
        this._type = type;
    } //-- void setType(com.ixteza.beans.types.Layer_typeTypeType) 

}
