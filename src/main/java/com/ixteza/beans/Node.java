package com.ixteza.beans;

/**
 * Class Node.
 */
public class Node implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _node_id;

    private java.lang.String _name;

    private java.lang.String _desc;

    private java.lang.String _type;

    private java.lang.String _runtime_instance;

    private java.lang.String _protocol;

    private java.lang.String _runtime_http_hdr;

    private java.lang.String _runtime_location;

    /**
     * Defaults to 0. It holds meaning only while _has_xpos is true, because a never-set position
     * reads the same as one set to 0.
     */
    private int _xpos;

    /**
     * keeps track of state for field: _xpos
     */
    private boolean _has_xpos;

    /**
     * Defaults to 0. It holds meaning only while _has_ypos is true.
     */
    private int _ypos;

    /**
     * keeps track of state for field: _ypos
     */
    private boolean _has_ypos;

    private java.lang.String _image;

    private com.ixteza.beans.Actions _actions;

    private com.ixteza.beans.Engine _engine;

    private com.ixteza.beans.Partner_nodes _partner_nodes;


      //----------------/
     //- Constructors -/
    //----------------/

    public Node() {
        // Strings and nested beans start null. Both positions start at 0 with their flags false.
        super();
    } //-- com.ixteza.beans.Node()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteXpos.
     */
    public void deleteXpos() {
        // Only lowers the flag. The old value stays in _xpos, so getXpos still returns it and
        // equals still compares it.
        this._has_xpos= false;
    } //-- void deleteXpos() 

    /**
     * Method deleteYpos.
     */
    public void deleteYpos() {
        // Only lowers the flag. The old value stays in _ypos and still counts in equals.
        this._has_ypos= false;
    } //-- void deleteYpos() 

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

        // A null obj fails instanceof and returns false.
        if (obj instanceof Node) {

            Node temp = (Node)obj;
            // Each reference field must be null on both sides or equal by equals.
            if (this._node_id != null) {
                if (temp._node_id == null) return false;
                else if (!(this._node_id.equals(temp._node_id))) 
                    return false;
            }
            else if (temp._node_id != null)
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
            if (this._protocol != null) {
                if (temp._protocol == null) return false;
                else if (!(this._protocol.equals(temp._protocol))) 
                    return false;
            }
            else if (temp._protocol != null)
                return false;
            if (this._runtime_http_hdr != null) {
                if (temp._runtime_http_hdr == null) return false;
                else if (!(this._runtime_http_hdr.equals(temp._runtime_http_hdr))) 
                    return false;
            }
            else if (temp._runtime_http_hdr != null)
                return false;
            if (this._runtime_location != null) {
                if (temp._runtime_location == null) return false;
                else if (!(this._runtime_location.equals(temp._runtime_location))) 
                    return false;
            }
            else if (temp._runtime_location != null)
                return false;
            // Raw ints are compared even when unset. After deleteXpos, a node that once held 5
            // still differs from one that never held a value.
            if (this._xpos != temp._xpos)
                return false;
            // The flag is compared on its own, so a node with x set to 0 differs from one with x
            // unset.
            if (this._has_xpos != temp._has_xpos)
                return false;
            if (this._ypos != temp._ypos)
                return false;
            if (this._has_ypos != temp._has_ypos)
                return false;
            if (this._image != null) {
                if (temp._image == null) return false;
                else if (!(this._image.equals(temp._image))) 
                    return false;
            }
            else if (temp._image != null)
                return false;
            // Nested beans compare through their own equals methods.
            if (this._actions != null) {
                if (temp._actions == null) return false;
                else if (!(this._actions.equals(temp._actions))) 
                    return false;
            }
            else if (temp._actions != null)
                return false;
            if (this._engine != null) {
                if (temp._engine == null) return false;
                else if (!(this._engine.equals(temp._engine))) 
                    return false;
            }
            else if (temp._engine != null)
                return false;
            if (this._partner_nodes != null) {
                if (temp._partner_nodes == null) return false;
                else if (!(this._partner_nodes.equals(temp._partner_nodes))) 
                    return false;
            }
            else if (temp._partner_nodes != null)
                return false;
            // Reached only when every field and both flags matched.
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'actions'.
     * 
     * @return the value of field 'Actions'.
     */
    public com.ixteza.beans.Actions getActions() {
        return this._actions;
    } //-- com.ixteza.beans.Actions getActions() 

    /**
     * Returns the value of field 'desc'.
     * 
     * @return the value of field 'Desc'.
     */
    public java.lang.String getDesc() {
        return this._desc;
    } //-- java.lang.String getDesc() 

    /**
     * Returns the value of field 'engine'.
     * 
     * @return the value of field 'Engine'.
     */
    public com.ixteza.beans.Engine getEngine() {
        return this._engine;
    } //-- com.ixteza.beans.Engine getEngine() 

    /**
     * Returns the value of field 'image'.
     * 
     * @return the value of field 'Image'.
     */
    public java.lang.String getImage() {
        return this._image;
    } //-- java.lang.String getImage() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Returns the value of field 'node_id'.
     * 
     * @return the value of field 'Node_id'.
     */
    public java.lang.String getNode_id() {
        return this._node_id;
    } //-- java.lang.String getNode_id() 

    /**
     * Returns the value of field 'partner_nodes'.
     * 
     * @return the value of field 'Partner_nodes'.
     */
    public com.ixteza.beans.Partner_nodes getPartner_nodes() {
        return this._partner_nodes;
    } //-- com.ixteza.beans.Partner_nodes getPartner_nodes() 

    /**
     * Returns the value of field 'protocol'.
     * 
     * @return the value of field 'Protocol'.
     */
    public java.lang.String getProtocol() {
        return this._protocol;
    } //-- java.lang.String getProtocol() 

    /**
     * Returns the value of field 'runtime_http_hdr'.
     * 
     * @return the value of field 'Runtime_http_hdr'.
     */
    public java.lang.String getRuntime_http_hdr() {
        return this._runtime_http_hdr;
    } //-- java.lang.String getRuntime_http_hdr() 

    /**
     * Returns the value of field 'runtime_instance'.
     * 
     * @return the value of field 'Runtime_instance'.
     */
    public java.lang.String getRuntime_instance() {
        return this._runtime_instance;
    } //-- java.lang.String getRuntime_instance() 

    /**
     * Returns the value of field 'runtime_location'.
     * 
     * @return the value of field 'Runtime_location'.
     */
    public java.lang.String getRuntime_location() {
        return this._runtime_location;
    } //-- java.lang.String getRuntime_location() 

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'Type'.
     */
    public java.lang.String getType() {
        return this._type;
    } //-- java.lang.String getType() 

    /**
     * Returns the value of field 'xpos'.
     * 
     * @return the value of field 'Xpos'.
     */
    public int getXpos() {
        // Returns 0 when never set, and the last value after deleteXpos. Check hasXpos to tell
        // these cases apart from a real position.
        return this._xpos;
    } //-- int getXpos() 

    /**
     * Returns the value of field 'ypos'.
     * 
     * @return the value of field 'Ypos'.
     */
    public int getYpos() {
        // Returns 0 when never set. Check hasYpos first.
        return this._ypos;
    } //-- int getYpos() 

    /**
     * Method hasXpos.
     * 
     * @return true if Xpos has been set
     */
    public boolean hasXpos() {
        // False until setXpos is called and again after deleteXpos.
        return this._has_xpos;
    } //-- boolean hasXpos() 

    /**
     * Method hasYpos.
     * 
     * @return true if Ypos has been set
     */
    public boolean hasYpos() {
        return this._has_ypos;
    } //-- boolean hasYpos() 

    /**
     * Sets the value of field 'actions'.
     * 
     * @param actions the value of field 'actions'.
     */
    public void setActions(
            final com.ixteza.beans.Actions actions)
    {
        this._actions = actions;
    } //-- void setActions(com.ixteza.beans.Actions) 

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
     * Sets the value of field 'engine'.
     * 
     * @param engine the value of field 'engine'.
     */
    public void setEngine(
            final com.ixteza.beans.Engine engine)
    {
        this._engine = engine;
    } //-- void setEngine(com.ixteza.beans.Engine) 

    /**
     * Sets the value of field 'image'.
     * 
     * @param image the value of field 'image'.
     */
    public void setImage(
            final java.lang.String image)
    {
        this._image = image;
    } //-- void setImage(java.lang.String) 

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
     * Sets the value of field 'node_id'.
     * 
     * @param node_id the value of field 'node_id'.
     */
    public void setNode_id(
            final java.lang.String node_id)
    {
        this._node_id = node_id;
    } //-- void setNode_id(java.lang.String) 

    /**
     * Sets the value of field 'partner_nodes'.
     * 
     * @param partner_nodes the value of field 'partner_nodes'.
     */
    public void setPartner_nodes(
            final com.ixteza.beans.Partner_nodes partner_nodes)
    {
        this._partner_nodes = partner_nodes;
    } //-- void setPartner_nodes(com.ixteza.beans.Partner_nodes) 

    /**
     * Sets the value of field 'protocol'.
     * 
     * @param protocol the value of field 'protocol'.
     */
    public void setProtocol(
            final java.lang.String protocol)
    {
        this._protocol = protocol;
    } //-- void setProtocol(java.lang.String) 

    /**
     * Sets the value of field 'runtime_http_hdr'.
     * 
     * @param runtime_http_hdr the value of field
     * 'runtime_http_hdr'.
     */
    public void setRuntime_http_hdr(
            final java.lang.String runtime_http_hdr)
    {
        this._runtime_http_hdr = runtime_http_hdr;
    } //-- void setRuntime_http_hdr(java.lang.String) 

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
     * Sets the value of field 'runtime_location'.
     * 
     * @param runtime_location the value of field
     * 'runtime_location'.
     */
    public void setRuntime_location(
            final java.lang.String runtime_location)
    {
        this._runtime_location = runtime_location;
    } //-- void setRuntime_location(java.lang.String) 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(
            final java.lang.String type)
    {
        this._type = type;
    } //-- void setType(java.lang.String) 

    /**
     * Sets the value of field 'xpos'.
     * 
     * @param xpos the value of field 'xpos'.
     */
    public void setXpos(
            final int xpos)
    {
        // The value and the flag are set together. Any int is accepted, including negatives and 0.
        this._xpos = xpos;
        this._has_xpos = true;
    } //-- void setXpos(int) 

    /**
     * Sets the value of field 'ypos'.
     * 
     * @param ypos the value of field 'ypos'.
     */
    public void setYpos(
            final int ypos)
    {
        // The value and the flag are set together. Any int is accepted.
        this._ypos = ypos;
        this._has_ypos = true;
    } //-- void setYpos(int) 

}
