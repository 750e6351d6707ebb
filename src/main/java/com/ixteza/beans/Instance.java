package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Instance.
 */
public class Instance implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _name;

    private java.lang.String _desc;

    private java.lang.String _id;

    /**
     * Holds Pattern_instance elements. Only the typed add and set methods put elements in, which
     * keeps the casts in the getters from failing.
     */
    private java.util.ArrayList _pattern_instanceList;

    /**
     * Holds Pool elements, the same element type as the pattern pool list below. Only the method
     * called decides which of the two lists receives a Pool.
     */
    private java.util.ArrayList _pattern_instance_poolList;

    private java.util.ArrayList _pattern_poolList;

    /**
     * Holds Resource_pool elements.
     */
    private java.util.ArrayList _resource_poolList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Instance() {
        super();
        // The four lists are created here and never reassigned in this class, so the list methods
        // below never meet a null list.
        _pattern_instanceList = new ArrayList();
        _pattern_instance_poolList = new ArrayList();
        _pattern_poolList = new ArrayList();
        _resource_poolList = new ArrayList();
    } //-- com.ixteza.beans.Instance()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vPattern_instance
     */
    public void addPattern_instance(
            final com.ixteza.beans.Pattern_instance vPattern_instance)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Null and duplicates are stored like any other element.
        _pattern_instanceList.add(vPattern_instance);
    } //-- void addPattern_instance(com.ixteza.beans.Pattern_instance) 

    /**
     * 
     * 
     * @param index
     * @param vPattern_instance
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPattern_instance(
            final int index,
            final com.ixteza.beans.Pattern_instance vPattern_instance)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts at index and shifts later elements up by one. Index may equal the count, which
        // appends; below zero or above the count throws from the list. With 3 elements, index 3
        // appends and index 4 throws.
        _pattern_instanceList.add(index, vPattern_instance);
    } //-- void addPattern_instance(int, com.ixteza.beans.Pattern_instance) 

    /**
     * 
     * 
     * @param vPattern_instance_pool
     */
    public void addPattern_instance_pool(
            final com.ixteza.beans.Pool vPattern_instance_pool)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Null and duplicates are accepted.
        _pattern_instance_poolList.add(vPattern_instance_pool);
    } //-- void addPattern_instance_pool(com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param index
     * @param vPattern_instance_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPattern_instance_pool(
            final int index,
            final com.ixteza.beans.Pool vPattern_instance_pool)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts and shifts later elements; index 0..count is allowed, and anything else throws
        // IndexOutOfBoundsException.
        _pattern_instance_poolList.add(index, vPattern_instance_pool);
    } //-- void addPattern_instance_pool(int, com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param vPattern_pool
     */
    public void addPattern_pool(
            final com.ixteza.beans.Pool vPattern_pool)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. This list is separate from the pattern instance pool list even
        // though both hold Pool.
        _pattern_poolList.add(vPattern_pool);
    } //-- void addPattern_pool(com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param index
     * @param vPattern_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPattern_pool(
            final int index,
            final com.ixteza.beans.Pool vPattern_pool)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts and shifts later elements; index 0..count is allowed.
        _pattern_poolList.add(index, vPattern_pool);
    } //-- void addPattern_pool(int, com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param vResource_pool
     */
    public void addResource_pool(
            final com.ixteza.beans.Resource_pool vResource_pool)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Null and duplicates are accepted.
        _resource_poolList.add(vResource_pool);
    } //-- void addResource_pool(com.ixteza.beans.Resource_pool) 

    /**
     * 
     * 
     * @param index
     * @param vResource_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addResource_pool(
            final int index,
            final com.ixteza.beans.Resource_pool vResource_pool)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts and shifts later elements; index 0..count is allowed.
        _resource_poolList.add(index, vResource_pool);
    } //-- void addResource_pool(int, com.ixteza.beans.Resource_pool) 

    /**
     * Method clearPattern_instance.
     */
    public void clearPattern_instance() {
        // After this the count is zero and the array getter returns a zero-length array.
        _pattern_instanceList.clear();
    } //-- void clearPattern_instance() 

    /**
     * Method clearPattern_instance_pool.
     */
    public void clearPattern_instance_pool() {
        _pattern_instance_poolList.clear();
    } //-- void clearPattern_instance_pool() 

    /**
     * Method clearPattern_pool.
     */
    public void clearPattern_pool() {
        _pattern_poolList.clear();
    } //-- void clearPattern_pool() 

    /**
     * Method clearResource_pool.
     */
    public void clearResource_pool() {
        _resource_poolList.clear();
    } //-- void clearResource_pool() 

    /**
     * Method enumeratePattern_instance.
     * 
     * @return an Enumeration over all
     * com.ixteza.beans.Pattern_instance elements
     */
    public java.util.Enumeration enumeratePattern_instance() {
        // Walks the live list's own iterator, not a snapshot. Adding or removing elements while
        // enumerating makes that iterator fail.
        return new org.exolab.castor.util.IteratorEnumeration(_pattern_instanceList.iterator());
    } //-- java.util.Enumeration enumeratePattern_instance() 

    /**
     * Method enumeratePattern_instance_pool.
     * 
     * @return an Enumeration over all
     * com.ixteza.beans.Pool elements
     */
    public java.util.Enumeration enumeratePattern_instance_pool() {
        return new org.exolab.castor.util.IteratorEnumeration(_pattern_instance_poolList.iterator());
    } //-- java.util.Enumeration enumeratePattern_instance_pool() 

    /**
     * Method enumeratePattern_pool.
     * 
     * @return an Enumeration over all
     * com.ixteza.beans.Pool elements
     */
    public java.util.Enumeration enumeratePattern_pool() {
        return new org.exolab.castor.util.IteratorEnumeration(_pattern_poolList.iterator());
    } //-- java.util.Enumeration enumeratePattern_pool() 

    /**
     * Method enumerateResource_pool.
     * 
     * @return an Enumeration over all
     * com.ixteza.beans.Resource_pool elements
     */
    public java.util.Enumeration enumerateResource_pool() {
        return new org.exolab.castor.util.IteratorEnumeration(_resource_poolList.iterator());
    } //-- java.util.Enumeration enumerateResource_pool() 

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

        // A null obj fails instanceof and falls through to false. Instances of subclasses pass
        // this test.
        if (obj instanceof Instance) {

            Instance temp = (Instance)obj;
            // Each field pair must be both null or equal by equals. Null on one side only means
            // unequal.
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
            if (this._id != null) {
                if (temp._id == null) return false;
                else if (!(this._id.equals(temp._id))) 
                    return false;
            }
            else if (temp._id != null)
                return false;
            // Lists compare element by element in order, so the same elements in a different order
            // make two instances unequal.
            if (this._pattern_instanceList != null) {
                if (temp._pattern_instanceList == null) return false;
                else if (!(this._pattern_instanceList.equals(temp._pattern_instanceList))) 
                    return false;
            }
            else if (temp._pattern_instanceList != null)
                return false;
            if (this._pattern_instance_poolList != null) {
                if (temp._pattern_instance_poolList == null) return false;
                else if (!(this._pattern_instance_poolList.equals(temp._pattern_instance_poolList))) 
                    return false;
            }
            else if (temp._pattern_instance_poolList != null)
                return false;
            if (this._pattern_poolList != null) {
                if (temp._pattern_poolList == null) return false;
                else if (!(this._pattern_poolList.equals(temp._pattern_poolList))) 
                    return false;
            }
            else if (temp._pattern_poolList != null)
                return false;
            if (this._resource_poolList != null) {
                if (temp._resource_poolList == null) return false;
                else if (!(this._resource_poolList.equals(temp._resource_poolList))) 
                    return false;
            }
            else if (temp._resource_poolList != null)
                return false;
            // Reached only when all seven fields matched.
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
     * Returns the value of field 'id'.
     * 
     * @return the value of field 'Id'.
     */
    public java.lang.String getId() {
        return this._id;
    } //-- java.lang.String getId() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.ixteza.beans.Pattern_instance getPattern_instance(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _pattern_instanceList.size())) {
            throw new IndexOutOfBoundsException();
        }
        
        // An index equal to the count passes the check above, and get then throws
        // IndexOutOfBoundsException itself. So every index outside 0..count-1 ends in that
        // exception.
        return (com.ixteza.beans.Pattern_instance) _pattern_instanceList.get(index);
    } //-- com.ixteza.beans.Pattern_instance getPattern_instance(int) 

    /**
     * Method getPattern_instance.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.ixteza.beans.Pattern_instance[] getPattern_instance() {
        // Builds a new array on every call. Writing into it leaves the list unchanged, but the
        // elements are shared, not copied. An empty list gives a zero-length array, never null.
        int size = _pattern_instanceList.size();
        com.ixteza.beans.Pattern_instance[] mArray = new com.ixteza.beans.Pattern_instance[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.ixteza.beans.Pattern_instance) _pattern_instanceList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Pattern_instance[] getPattern_instance() 

    /**
     * Method getPattern_instanceCount.
     * 
     * @return the size of this collection
     */
    public int getPattern_instanceCount() {
        return _pattern_instanceList.size();
    } //-- int getPattern_instanceCount() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.ixteza.beans.Pool getPattern_instance_pool(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _pattern_instance_poolList.size())) {
            throw new IndexOutOfBoundsException();
        }
        
        // Any index outside 0..count-1 ends in IndexOutOfBoundsException, either from the check or
        // from get.
        return (com.ixteza.beans.Pool) _pattern_instance_poolList.get(index);
    } //-- com.ixteza.beans.Pool getPattern_instance_pool(int) 

    /**
     * Method getPattern_instance_pool.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.ixteza.beans.Pool[] getPattern_instance_pool() {
        // A new array each call; the elements are shared with the list.
        int size = _pattern_instance_poolList.size();
        com.ixteza.beans.Pool[] mArray = new com.ixteza.beans.Pool[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.ixteza.beans.Pool) _pattern_instance_poolList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Pool[] getPattern_instance_pool() 

    /**
     * Method getPattern_instance_poolCount.
     * 
     * @return the size of this collection
     */
    public int getPattern_instance_poolCount() {
        return _pattern_instance_poolList.size();
    } //-- int getPattern_instance_poolCount() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.ixteza.beans.Pool getPattern_pool(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _pattern_poolList.size())) {
            throw new IndexOutOfBoundsException();
        }
        
        // Any index outside 0..count-1 ends in IndexOutOfBoundsException.
        return (com.ixteza.beans.Pool) _pattern_poolList.get(index);
    } //-- com.ixteza.beans.Pool getPattern_pool(int) 

    /**
     * Method getPattern_pool.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.ixteza.beans.Pool[] getPattern_pool() {
        int size = _pattern_poolList.size();
        com.ixteza.beans.Pool[] mArray = new com.ixteza.beans.Pool[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.ixteza.beans.Pool) _pattern_poolList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Pool[] getPattern_pool() 

    /**
     * Method getPattern_poolCount.
     * 
     * @return the size of this collection
     */
    public int getPattern_poolCount() {
        return _pattern_poolList.size();
    } //-- int getPattern_poolCount() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.ixteza.beans.Resource_pool getResource_pool(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _resource_poolList.size())) {
            throw new IndexOutOfBoundsException();
        }
        
        // Any index outside 0..count-1 ends in IndexOutOfBoundsException.
        return (com.ixteza.beans.Resource_pool) _resource_poolList.get(index);
    } //-- com.ixteza.beans.Resource_pool getResource_pool(int) 

    /**
     * Method getResource_pool.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public com.ixteza.beans.Resource_pool[] getResource_pool() {
        int size = _resource_poolList.size();
        com.ixteza.beans.Resource_pool[] mArray = new com.ixteza.beans.Resource_pool[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.ixteza.beans.Resource_pool) _resource_poolList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Resource_pool[] getResource_pool() 

    /**
     * Method getResource_poolCount.
     * 
     * @return the size of this collection
     */
    public int getResource_poolCount() {
        return _resource_poolList.size();
    } //-- int getResource_poolCount() 

    /**
     * 
     * 
     * @param vPattern_instance
     */
    public boolean removePattern_instance(
            final com.ixteza.beans.Pattern_instance vPattern_instance) {
        // Removes only the first element equal to the argument by equals, not by identity. Returns
        // false and leaves the list unchanged when none matches.
        boolean removed = _pattern_instanceList.remove(vPattern_instance);
        return removed;
    } //-- boolean removePattern_instance(com.ixteza.beans.Pattern_instance) 

    /**
     * 
     * 
     * @param vPattern_instance_pool
     */
    public boolean removePattern_instance_pool(
            final com.ixteza.beans.Pool vPattern_instance_pool) {
        // Removes only the first equal Pool. Returns false if absent.
        boolean removed = _pattern_instance_poolList.remove(vPattern_instance_pool);
        return removed;
    } //-- boolean removePattern_instance_pool(com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param vPattern_pool
     */
    public boolean removePattern_pool(
            final com.ixteza.beans.Pool vPattern_pool) {
        boolean removed = _pattern_poolList.remove(vPattern_pool);
        return removed;
    } //-- boolean removePattern_pool(com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param vResource_pool
     */
    public boolean removeResource_pool(
            final com.ixteza.beans.Resource_pool vResource_pool) {
        boolean removed = _resource_poolList.remove(vResource_pool);
        return removed;
    } //-- boolean removeResource_pool(com.ixteza.beans.Resource_pool) 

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
     * Sets the value of field 'id'.
     * 
     * @param id the value of field 'id'.
     */
    public void setId(
            final java.lang.String id)
    {
        this._id = id;
    } //-- void setId(java.lang.String) 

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
     * 
     * 
     * @param index
     * @param vPattern_instance
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPattern_instance(
            final int index,
            final com.ixteza.beans.Pattern_instance vPattern_instance)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _pattern_instanceList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces an existing element and never appends. With index equal to the count, set
        // throws IndexOutOfBoundsException.
        _pattern_instanceList.set(index, vPattern_instance);
    } //-- void setPattern_instance(int, com.ixteza.beans.Pattern_instance) 

    /**
     * 
     * 
     * @param pattern_instanceArray
     */
    public void setPattern_instance(
            final com.ixteza.beans.Pattern_instance[] pattern_instanceArray) {
        //-- copy array
        _pattern_instanceList.clear();
        // The list is already cleared at this point, so a null array throws NullPointerException
        // and leaves the list empty. Otherwise the list ends up holding exactly the array's
        // elements in order, nulls included, and later writes to the array do not reach the list.
        for (int i = 0; i < pattern_instanceArray.length; i++) {
                _pattern_instanceList.add(pattern_instanceArray[i]);
        }
    } //-- void setPattern_instance(com.ixteza.beans.Pattern_instance[]) 

    /**
     * 
     * 
     * @param index
     * @param vPattern_instance_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPattern_instance_pool(
            final int index,
            final com.ixteza.beans.Pool vPattern_instance_pool)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _pattern_instance_poolList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces only; an index equal to the count throws from set.
        _pattern_instance_poolList.set(index, vPattern_instance_pool);
    } //-- void setPattern_instance_pool(int, com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param pattern_instance_poolArray
     */
    public void setPattern_instance_pool(
            final com.ixteza.beans.Pool[] pattern_instance_poolArray) {
        //-- copy array
        _pattern_instance_poolList.clear();
        // A null array throws after the clear and leaves the list empty. Elements are copied in
        // order.
        for (int i = 0; i < pattern_instance_poolArray.length; i++) {
                _pattern_instance_poolList.add(pattern_instance_poolArray[i]);
        }
    } //-- void setPattern_instance_pool(com.ixteza.beans.Pool[]) 

    /**
     * 
     * 
     * @param index
     * @param vPattern_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPattern_pool(
            final int index,
            final com.ixteza.beans.Pool vPattern_pool)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _pattern_poolList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces only; an index equal to the count throws from set.
        _pattern_poolList.set(index, vPattern_pool);
    } //-- void setPattern_pool(int, com.ixteza.beans.Pool) 

    /**
     * 
     * 
     * @param pattern_poolArray
     */
    public void setPattern_pool(
            final com.ixteza.beans.Pool[] pattern_poolArray) {
        //-- copy array
        _pattern_poolList.clear();
        // A null array throws after the clear and leaves the list empty.
        for (int i = 0; i < pattern_poolArray.length; i++) {
                _pattern_poolList.add(pattern_poolArray[i]);
        }
    } //-- void setPattern_pool(com.ixteza.beans.Pool[]) 

    /**
     * 
     * 
     * @param index
     * @param vResource_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setResource_pool(
            final int index,
            final com.ixteza.beans.Resource_pool vResource_pool)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _resource_poolList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces only; an index equal to the count throws from set.
        _resource_poolList.set(index, vResource_pool);
    } //-- void setResource_pool(int, com.ixteza.beans.Resource_pool) 

    /**
     * 
     * 
     * @param resource_poolArray
     */
    public void setResource_pool(
            final com.ixteza.beans.Resource_pool[] resource_poolArray) {
        //-- copy array
        _resource_poolList.clear();
        // A null array throws after the clear and leaves the list empty. Nulls in the array are
        // kept.
        for (int i = 0; i < resource_poolArray.length; i++) {
                _resource_poolList.add(resource_poolArray[i]);
        }
    } //-- void setResource_pool(com.ixteza.beans.Resource_pool[]) 

}
