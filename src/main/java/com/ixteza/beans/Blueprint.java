package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Blueprint.
 * 
 * 
 */
public class Blueprint implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Name of blueprint.
     */
    private java.lang.String _name;

    /**
     * Description of blueprint
     */
    private java.lang.String _desc;

    /**
     * Layers of this blueprint.
     */
    private java.util.ArrayList _layerList;

    /**
     * Resource pools of this blueprint.
     */
    private com.ixteza.beans.Resource_pools _resource_pools;

    /**
     * Plugins of this blueprint.
     */
    private com.ixteza.beans.Plugins _plugins;

    /**
     * Instances of this blueprint.
     */
    private java.util.ArrayList _instanceList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Blueprint() {
        super();
        // Both lists start empty and non-null, so counts are 0 and the array getters return empty
        // arrays until something is added.
        _layerList = new ArrayList();
        _instanceList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addInstance(
            final com.ixteza.beans.Instance vInstance)
    throws java.lang.IndexOutOfBoundsException {
        // Appends in call order; null instances are accepted and kept.
        _instanceList.add(vInstance);
    } //-- void addInstance(com.ixteza.beans.Instance) 

    public void addInstance(
            final int index,
            final com.ixteza.beans.Instance vInstance)
    throws java.lang.IndexOutOfBoundsException {
        // Valid indexes run from 0 to the current size; the size itself appends and anything else
        // throws IndexOutOfBoundsException.
        _instanceList.add(index, vInstance);
    } //-- void addInstance(int, com.ixteza.beans.Instance) 

    public void addLayer(
            final com.ixteza.beans.Layer_type vLayer)
    throws java.lang.IndexOutOfBoundsException {
        // Layers keep the order they are added in, and that order counts for equals.
        _layerList.add(vLayer);
    } //-- void addLayer(com.ixteza.beans.Layer_type) 

    public void addLayer(
            final int index,
            final com.ixteza.beans.Layer_type vLayer)
    throws java.lang.IndexOutOfBoundsException {
        // For example, with 3 layers, index 0 inserts in front, index 3 appends, and index 4
        // throws IndexOutOfBoundsException.
        _layerList.add(index, vLayer);
    } //-- void addLayer(int, com.ixteza.beans.Layer_type) 

    /**
     * Method clearInstance
     */
    public void clearInstance(
    ) {
        _instanceList.clear();
    } //-- void clearInstance() 

    /**
     * Method clearLayer
     */
    public void clearLayer(
    ) {
        _layerList.clear();
    } //-- void clearLayer() 

    /**
     * Method enumerateInstance
     */
    public java.util.Enumeration enumerateInstance(
    ) {
        // Wraps the live instance list's iterator, so modifying instances while enumerating fails
        // with ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_instanceList.iterator());
    } //-- java.util.Enumeration enumerateInstance() 

    /**
     * Method enumerateLayer
     */
    public java.util.Enumeration enumerateLayer(
    ) {
        // Same live-iterator rule as enumerateInstance, applied to the layer list.
        return new org.exolab.castor.util.IteratorEnumeration(_layerList.iterator());
    } //-- java.util.Enumeration enumerateLayer() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(
            final java.lang.Object obj) {
        // Fields are compared in declaration order and the first mismatch returns false; two nulls
        // count as equal, null against non-null does not.
        if ( this == obj )
            return true;
        
        if (obj instanceof Blueprint) {
        
            Blueprint temp = (Blueprint)obj;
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
            // List equality is ordered, so blueprints with the same layers in a different order
            // are unequal.
            if (this._layerList != null) {
                if (temp._layerList == null) return false;
                else if (!(this._layerList.equals(temp._layerList))) 
                    return false;
            }
            else if (temp._layerList != null)
                return false;
            // Resource pools and plugins are compared by their own equals, so nested content
            // decides the result.
            if (this._resource_pools != null) {
                if (temp._resource_pools == null) return false;
                else if (!(this._resource_pools.equals(temp._resource_pools))) 
                    return false;
            }
            else if (temp._resource_pools != null)
                return false;
            if (this._plugins != null) {
                if (temp._plugins == null) return false;
                else if (!(this._plugins.equals(temp._plugins))) 
                    return false;
            }
            else if (temp._plugins != null)
                return false;
            // Instances are compared in order too, after every other field has matched.
            if (this._instanceList != null) {
                if (temp._instanceList == null) return false;
                else if (!(this._instanceList.equals(temp._instanceList))) 
                    return false;
            }
            else if (temp._instanceList != null)
                return false;
            
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'desc'. The field 'desc' has the
     * following description: Description of blueprint
     * 
     * @return the value of field 'Desc'.
     */
    public java.lang.String getDesc(
    ) {
        return this._desc;
    } //-- java.lang.String getDesc() 

    /**
     * Method getInstance
     * 
     * @param index
     */
    public com.ixteza.beans.Instance getInstance(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _instanceList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (com.ixteza.beans.Instance) _instanceList.get(index);
    } //-- com.ixteza.beans.Instance getInstance(int) 

    /**
     * Method getInstance
     */
    public com.ixteza.beans.Instance[] getInstance(
    ) {
        // Returns a new array; its entries are the same Instance objects the blueprint holds.
        com.ixteza.beans.Instance[] mArray = new com.ixteza.beans.Instance[_instanceList.size()];
        for (int index = 0; index < mArray.length; index++) {
            mArray[index] = (com.ixteza.beans.Instance) _instanceList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Instance[] getInstance() 

    /**
     * Method getInstanceCount
     */
    public int getInstanceCount(
    ) {
        return _instanceList.size();
    } //-- int getInstanceCount() 

    /**
     * Method getLayer
     * 
     * @param index
     */
    public com.ixteza.beans.Layer_type getLayer(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _layerList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (com.ixteza.beans.Layer_type) _layerList.get(index);
    } //-- com.ixteza.beans.Layer_type getLayer(int) 

    /**
     * Method getLayer
     */
    public com.ixteza.beans.Layer_type[] getLayer(
    ) {
        // Returns a new array; its entries are the same Layer_type objects the blueprint holds.
        com.ixteza.beans.Layer_type[] mArray = new com.ixteza.beans.Layer_type[_layerList.size()];
        for (int index = 0; index < mArray.length; index++) {
            mArray[index] = (com.ixteza.beans.Layer_type) _layerList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Layer_type[] getLayer() 

    /**
     * Method getLayerCount
     */
    public int getLayerCount(
    ) {
        return _layerList.size();
    } //-- int getLayerCount() 

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: Name of blueprint.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName(
    ) {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Returns the value of field 'plugins'.
     * 
     * @return the value of field 'Plugins'.
     */
    public com.ixteza.beans.Plugins getPlugins(
    ) {
        return this._plugins;
    } //-- com.ixteza.beans.Plugins getPlugins() 

    /**
     * Returns the value of field 'resource_pools'.
     * 
     * @return the value of field 'Resource_pools'.
     */
    public com.ixteza.beans.Resource_pools getResource_pools(
    ) {
        return this._resource_pools;
    } //-- com.ixteza.beans.Resource_pools getResource_pools() 

    /**
     * Method removeInstance
     * 
     * @param vInstance
     */
    public boolean removeInstance(
            final com.ixteza.beans.Instance vInstance) {
        // Removes only the first instance equal by Instance.equals; returns false when none
        // matches.
        boolean removed = _instanceList.remove(vInstance);
        return removed;
    } //-- boolean removeInstance(com.ixteza.beans.Instance) 

    /**
     * Method removeLayer
     * 
     * @param vLayer
     */
    public boolean removeLayer(
            final com.ixteza.beans.Layer_type vLayer) {
        // Removes only the first layer equal by Layer_type.equals; returns false when none
        // matches.
        boolean removed = _layerList.remove(vLayer);
        return removed;
    } //-- boolean removeLayer(com.ixteza.beans.Layer_type) 

    /**
     * Sets the value of field 'desc'. The field 'desc' has the
     * following description: Description of blueprint
     * 
     * @param desc the value of field 'desc'.
     */
    public void setDesc(
            final java.lang.String desc) {
        this._desc = desc;
    } //-- void setDesc(java.lang.String) 

    /**
     * Method setInstance
     * 
     * @param index
     * @param vInstance
     */
    public void setInstance(
            final int index,
            final com.ixteza.beans.Instance vInstance)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _instanceList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _instanceList.set(index, vInstance);
    } //-- void setInstance(int, com.ixteza.beans.Instance) 

    /**
     * Method setInstance
     * 
     * @param instanceArray
     */
    public void setInstance(
            final com.ixteza.beans.Instance[] instanceArray) {
        //-- copy array
        _instanceList.clear();
        // Clearing runs before the copy, so a null array leaves no instances and then throws
        // NullPointerException; an empty array simply leaves none.
        for (int i = 0; i < instanceArray.length; i++) {
            _instanceList.add(instanceArray[i]);
        }
    } //-- void setInstance(com.ixteza.beans.Instance[]) 

    /**
     * Method setLayer
     * 
     * @param index
     * @param vLayer
     */
    public void setLayer(
            final int index,
            final com.ixteza.beans.Layer_type vLayer)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _layerList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _layerList.set(index, vLayer);
    } //-- void setLayer(int, com.ixteza.beans.Layer_type) 

    /**
     * Method setLayer
     * 
     * @param layerArray
     */
    public void setLayer(
            final com.ixteza.beans.Layer_type[] layerArray) {
        //-- copy array
        _layerList.clear();
        // Clearing runs before the copy, so a null array leaves no layers and then throws
        // NullPointerException; an empty array simply leaves none.
        for (int i = 0; i < layerArray.length; i++) {
            _layerList.add(layerArray[i]);
        }
    } //-- void setLayer(com.ixteza.beans.Layer_type[]) 

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: Name of blueprint.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {
        this._name = name;
    } //-- void setName(java.lang.String) 

    /**
     * Sets the value of field 'plugins'.
     * 
     * @param plugins the value of field 'plugins'.
     */
    public void setPlugins(
            final com.ixteza.beans.Plugins plugins) {
        this._plugins = plugins;
    } //-- void setPlugins(com.ixteza.beans.Plugins) 

    /**
     * Sets the value of field 'resource_pools'.
     * 
     * @param resource_pools the value of field 'resource_pools'.
     */
    public void setResource_pools(
            final com.ixteza.beans.Resource_pools resource_pools) {
        this._resource_pools = resource_pools;
    } //-- void setResource_pools(com.ixteza.beans.Resource_pools) 

}
