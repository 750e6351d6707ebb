package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Actions.
 * 
 * 
 */
public class Actions implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Action element
     */
    private java.util.ArrayList _actionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Actions() {
        super();
        // The action list starts empty and non-null; the descriptor requires at least one entry
        // only when validating, not here.
        _actionList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addAction(
            final com.ixteza.beans.Action vAction)
    throws java.lang.IndexOutOfBoundsException {
        _actionList.add(vAction);
    } //-- void addAction(com.ixteza.beans.Action) 

    public void addAction(
            final int index,
            final com.ixteza.beans.Action vAction)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add accepts 0 <= index <= size; for example, with 2 actions, index 2 appends
        // and index 3 throws IndexOutOfBoundsException.
        _actionList.add(index, vAction);
    } //-- void addAction(int, com.ixteza.beans.Action) 

    /**
     * Method clearAction
     */
    public void clearAction(
    ) {
        _actionList.clear();
    } //-- void clearAction() 

    /**
     * Method enumerateAction
     */
    public java.util.Enumeration enumerateAction(
    ) {
        // Enumerates the live list, so changing actions during enumeration fails with
        // ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_actionList.iterator());
    } //-- java.util.Enumeration enumerateAction() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(
            final java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        if (obj instanceof Actions) {
        
            Actions temp = (Actions)obj;
            // Two null lists count as equal; otherwise the lists must hold equal actions in the
            // same order.
            if (this._actionList != null) {
                if (temp._actionList == null) return false;
                else if (!(this._actionList.equals(temp._actionList))) 
                    return false;
            }
            else if (temp._actionList != null)
                return false;
            
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getAction
     * 
     * @param index
     */
    public com.ixteza.beans.Action getAction(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _actionList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (com.ixteza.beans.Action) _actionList.get(index);
    } //-- com.ixteza.beans.Action getAction(int) 

    /**
     * Method getAction
     */
    public com.ixteza.beans.Action[] getAction(
    ) {
        // The array is a new copy, but the Action objects in it are the same ones held by the
        // list.
        com.ixteza.beans.Action[] mArray = new com.ixteza.beans.Action[_actionList.size()];
        for (int index = 0; index < mArray.length; index++) {
            mArray[index] = (com.ixteza.beans.Action) _actionList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Action[] getAction() 

    /**
     * Method getActionCount
     */
    public int getActionCount(
    ) {
        return _actionList.size();
    } //-- int getActionCount() 

    /**
     * Method removeAction
     * 
     * @param vAction
     */
    public boolean removeAction(
            final com.ixteza.beans.Action vAction) {
        // Only the first action equal by Action.equals is removed; false means the list is
        // unchanged.
        boolean removed = _actionList.remove(vAction);
        return removed;
    } //-- boolean removeAction(com.ixteza.beans.Action) 

    /**
     * Method setAction
     * 
     * @param index
     * @param vAction
     */
    public void setAction(
            final int index,
            final com.ixteza.beans.Action vAction)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _actionList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _actionList.set(index, vAction);
    } //-- void setAction(int, com.ixteza.beans.Action) 

    /**
     * Method setAction
     * 
     * @param actionArray
     */
    public void setAction(
            final com.ixteza.beans.Action[] actionArray) {
        //-- copy array
        _actionList.clear();
        // Clearing comes first, so a null array empties the list and then throws
        // NullPointerException.
        for (int i = 0; i < actionArray.length; i++) {
            _actionList.add(actionArray[i]);
        }
    } //-- void setAction(com.ixteza.beans.Action[]) 

}
