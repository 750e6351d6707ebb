package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Nodes.
 */
public class Nodes implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _nodeList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Nodes() {
        super();
        // The list is created here and never reassigned in this class, so the methods below never
        // meet a null list.
        _nodeList = new ArrayList();
    } //-- com.ixteza.beans.Nodes()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vNode
     */
    public void addNode(
            final com.ixteza.beans.Node vNode)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Null and duplicate nodes are stored as given.
        _nodeList.add(vNode);
    } //-- void addNode(com.ixteza.beans.Node) 

    /**
     * 
     * 
     * @param index
     * @param vNode
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addNode(
            final int index,
            final com.ixteza.beans.Node vNode)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts and shifts later nodes up by one. Index 0..count is allowed, and anything else
        // throws IndexOutOfBoundsException from the list.
        _nodeList.add(index, vNode);
    } //-- void addNode(int, com.ixteza.beans.Node) 

    /**
     * Method clearNode.
     */
    public void clearNode() {
        _nodeList.clear();
    } //-- void clearNode() 

    /**
     * Method enumerateNode.
     * 
     * @return an Enumeration over all
     * com.ixteza.beans.Node elements
     */
    public java.util.Enumeration enumerateNode() {
        // Walks the live list, not a copy. Changing the list while enumerating makes the iterator
        // fail.
        return new org.exolab.castor.util.IteratorEnumeration(_nodeList.iterator());
    } //-- java.util.Enumeration enumerateNode() 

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

        if (obj instanceof Nodes) {

            Nodes temp = (Nodes)obj;
            // Nodes compare in order, each by Node.equals, so a reordered list makes two instances
            // unequal.
            if (this._nodeList != null) {
                if (temp._nodeList == null) return false;
                else if (!(this._nodeList.equals(temp._nodeList))) 
                    return false;
            }
            else if (temp._nodeList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public com.ixteza.beans.Node getNode(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _nodeList.size())) {
            throw new IndexOutOfBoundsException();
        }
        
        // An index equal to the count passes the check above, and get throws
        // IndexOutOfBoundsException itself.
        return (com.ixteza.beans.Node) _nodeList.get(index);
    } //-- com.ixteza.beans.Node getNode(int) 

    /**
     * Method getNode.Returns the contents of the collection in an
     * Array.
     * 
     * @return this collection as an Array
     */
    public com.ixteza.beans.Node[] getNode() {
        // A new array each call. The Node objects are shared with the list, not copied.
        int size = _nodeList.size();
        com.ixteza.beans.Node[] mArray = new com.ixteza.beans.Node[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.ixteza.beans.Node) _nodeList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Node[] getNode() 

    /**
     * Method getNodeCount.
     * 
     * @return the size of this collection
     */
    public int getNodeCount() {
        return _nodeList.size();
    } //-- int getNodeCount() 

    /**
     * 
     * 
     * @param vNode
     */
    public boolean removeNode(
            final com.ixteza.beans.Node vNode) {
        // Removes the first node equal by Node.equals, which can be a different object with the
        // same fields. Returns false if none matches.
        boolean removed = _nodeList.remove(vNode);
        return removed;
    } //-- boolean removeNode(com.ixteza.beans.Node) 

    /**
     * 
     * 
     * @param index
     * @param vNode
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setNode(
            final int index,
            final com.ixteza.beans.Node vNode)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index > _nodeList.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces only. An index equal to the count throws from set.
        _nodeList.set(index, vNode);
    } //-- void setNode(int, com.ixteza.beans.Node) 

    /**
     * 
     * 
     * @param nodeArray
     */
    public void setNode(
            final com.ixteza.beans.Node[] nodeArray) {
        //-- copy array
        _nodeList.clear();
        // The list is cleared before this loop, so a null array throws and leaves it empty.
        for (int i = 0; i < nodeArray.length; i++) {
                _nodeList.add(nodeArray[i]);
        }
    } //-- void setNode(com.ixteza.beans.Node[]) 

}
