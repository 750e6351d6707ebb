package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Resource_pools.
 */
public class Resource_pools implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private java.util.ArrayList _resource_poolList;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Resource_pools() {
        super();
        // This list is the only state and is never reassigned by this class, so the null branches
        // in equals are not reached through its own methods.
        this._resource_poolList = new ArrayList();
    } // -- com.ixteza.beans.Resource_pools()

    // -----------/

    // - Methods -/

    // -----------/

    /**
     * Method addResource_pool.
     * 
     * @param vResource_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addResource_pool(TopLevelResourcePoolType vResource_pool)
            throws java.lang.IndexOutOfBoundsException {
        // Null and duplicate entries are accepted; the list keeps insertion order.
        this._resource_poolList.add(vResource_pool);
    } // -- void addResource_pool(TopLevelResourcePoolType)

    /**
     * Method addResource_pool.
     * 
     * @param index
     * @param vResource_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addResource_pool(int index, TopLevelResourcePoolType vResource_pool)
            throws java.lang.IndexOutOfBoundsException {
        // An index equal to the current count appends. A negative index or one above the count
        // throws IndexOutOfBoundsException from ArrayList.
        this._resource_poolList.add(index, vResource_pool);
    } // -- void addResource_pool(int, TopLevelResourcePoolType)

    /**
     * Method clearResource_pool.
     */
    public void clearResource_pool() {
        this._resource_poolList.clear();
    } // -- void clearResource_pool()

    /**
     * Method enumerateResource_pool.
     * 
     * @return an Enumeration over all TopLevelResourcePoolType
     * elements
     */
    public java.util.Enumeration enumerateResource_pool() {
        // The enumeration walks the live list, so modifying the collection while enumerating can
        // cause a ConcurrentModificationException on the next step.
        return new org.exolab.castor.util.IteratorEnumeration(this._resource_poolList.iterator());
    } // -- java.util.Enumeration enumerateResource_pool()

    /**
     * Overrides the java.lang.Object.equals method.
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof Resource_pools) {
            Resource_pools temp = (Resource_pools) obj;
            if (_resource_poolList != null) {
                if (temp._resource_poolList == null) {
                    return false;
                } else if (!(_resource_poolList.equals(temp._resource_poolList))) {
                    return false;
                }
            } else if (temp._resource_poolList != null) {
                return false;
            }

            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Method getResource_pool.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the TopLevelResourcePoolType at the
     * given index
     */
    public TopLevelResourcePoolType getResource_pool(int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > this._resource_poolList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (TopLevelResourcePoolType) _resource_poolList.get(index);
    } // -- TopLevelResourcePoolType getResource_pool(int)

    /**
     * Method getResource_pool.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public TopLevelResourcePoolType[] getResource_pool() {
        int size = this._resource_poolList.size();
        // The returned array is a new copy of the list at this moment; later adds or removes do
        // not show in it, but the pool objects are shared.
        TopLevelResourcePoolType[] mArray = new TopLevelResourcePoolType[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (TopLevelResourcePoolType) _resource_poolList.get(index);
        }
        return mArray;
    } // -- TopLevelResourcePoolType[] getResource_pool()

    /**
     * Method getResource_poolCount.
     * 
     * @return the size of this collection
     */
    public int getResource_poolCount() {
        return this._resource_poolList.size();
    } // -- int getResource_poolCount()

    /**
     * Method removeResource_pool.
     * 
     * @param vResource_pool
     * @return true if the object was removed from the collection.
     */
    public boolean removeResource_pool(TopLevelResourcePoolType vResource_pool) {
        // Only the first element that equals the argument is removed. Returns false and leaves the
        // list unchanged when none matches.
        boolean removed = _resource_poolList.remove(vResource_pool);
        return removed;
    } // -- boolean removeResource_pool(TopLevelResourcePoolType)

    /**
     * Method setResource_pool.
     * 
     * @param index
     * @param vResource_pool
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setResource_pool(int index, TopLevelResourcePoolType vResource_pool)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > this._resource_poolList.size()) {
            throw new IndexOutOfBoundsException();
        }
        this._resource_poolList.set(index, vResource_pool);
    } // -- void setResource_pool(int, TopLevelResourcePoolType)

    /**
     * Method setResource_pool.
     * 
     * @param resource_poolArray
     */
    public void setResource_pool(TopLevelResourcePoolType[] resource_poolArray) {
        // -- copy array
        _resource_poolList.clear();

        // The old contents are cleared first, so a null array throws NullPointerException with the
        // collection already empty. Entries are copied in array order, including nulls.
        for (int i = 0; i < resource_poolArray.length; i++) {
            this._resource_poolList.add(resource_poolArray[i]);
        }
    } // -- void setResource_pool(TopLevelResourcePoolType[])

}
