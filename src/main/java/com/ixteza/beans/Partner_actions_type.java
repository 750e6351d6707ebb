package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Partner_actions_type.
 */
public class Partner_actions_type implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _actionList
	 */
	private java.util.ArrayList _actionList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Partner_actions_type() {
		// The list is created here so every add, get and count method can rely on it being
		// non-null, although equals still allows a null list.
		super();
		_actionList = new ArrayList();
	} // -- com.ixteza.beans.Partner_actions_type()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addAction
	 * 
	 * 
	 * 
	 * @param vAction
	 */
	public void addAction(final com.ixteza.beans.Partner_action_type vAction)
			throws java.lang.IndexOutOfBoundsException {
		// Appends at the end of the list. Null is accepted and stored like any other element.
		_actionList.add(vAction);
	} // -- void addAction(com.ixteza.beans.Partner_action_type)

	/**
	 * Method addAction
	 * 
	 * 
	 * 
	 * @param index
	 * @param vAction
	 */
	public void addAction(final int index,
			final com.ixteza.beans.Partner_action_type vAction)
			throws java.lang.IndexOutOfBoundsException {
		// Valid positions run from 0 up to the current size inclusive, and anything else makes
		// ArrayList throw IndexOutOfBoundsException. Later elements shift right by one.
		_actionList.add(index, vAction);
	} // -- void addAction(int, com.ixteza.beans.Partner_action_type)

	/**
	 * Method clearAction
	 */
	public void clearAction() {
		_actionList.clear();
	} // -- void clearAction()

	/**
	 * Method enumerateAction
	 */
	public java.util.Enumeration enumerateAction() {
		// The enumeration reads the live list, so adding or removing actions while it is in use
		// makes the ArrayList iterator throw ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(_actionList
				.iterator());
	} // -- java.util.Enumeration enumerateAction()

	/**
	 * Returns true if 'obj' is an instance of this class and all member
	 * variables are equal.
	 * 
	 * @param obj
	 *            the object to compare this instance with.
	 */
	public boolean equals(final java.lang.Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof Partner_actions_type) {

			Partner_actions_type temp = (Partner_actions_type) obj;
			// Two instances are equal when both lists are null, or when both hold equal elements
			// in the same order.
			if (_actionList != null) {
				if (temp._actionList == null)
					return false;
				else if (!(_actionList.equals(temp._actionList))) {
					return false;
				}
			} else if (temp._actionList != null) {
				return false;
			}
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Method getAction
	 * 
	 * 
	 * 
	 * @param index
	 */
	public com.ixteza.beans.Partner_action_type getAction(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _actionList.size()) {
			throw new IndexOutOfBoundsException();
		}

		return (com.ixteza.beans.Partner_action_type) _actionList.get(index);
	} // -- com.ixteza.beans.Partner_action_type getAction(int)

	/**
	 * Method getAction
	 */
	public com.ixteza.beans.Partner_action_type[] getAction() {
		int size = _actionList.size();
		// A fresh array is built on each call, so reordering it leaves the list unchanged, but its
		// elements are the same objects. An empty list gives a zero-length array, never null.
		com.ixteza.beans.Partner_action_type[] mArray = new com.ixteza.beans.Partner_action_type[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.ixteza.beans.Partner_action_type) _actionList
					.get(index);
		}
		return mArray;
	} // -- com.ixteza.beans.Partner_action_type[] getAction()

	/**
	 * Method getActionCount
	 */
	public int getActionCount() {
		return _actionList.size();
	} // -- int getActionCount()

	/**
	 * Method removeAction
	 * 
	 * 
	 * 
	 * @param vAction
	 */
	public boolean removeAction(final com.ixteza.beans.Partner_action_type vAction) {
		// Removes only the first element equal to vAction and reports whether one was found.
		boolean removed = _actionList.remove(vAction);
		return removed;
	} // -- boolean removeAction(com.ixteza.beans.Partner_action_type)

	/**
	 * Method setAction
	 * 
	 * 
	 * 
	 * @param index
	 * @param vAction
	 */
	public void setAction(final int index,
			final com.ixteza.beans.Partner_action_type vAction)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _actionList.size()) {
			throw new IndexOutOfBoundsException();
		}
		_actionList.set(index, vAction);
	} // -- void setAction(int, com.ixteza.beans.Partner_action_type)

	/**
	 * Method setAction
	 * 
	 * 
	 * 
	 * @param actionArray
	 */
	public void setAction(final com.ixteza.beans.Partner_action_type[] actionArray) {
		// -- copy array
		_actionList.clear();

		// A null array throws NullPointerException here, after the list has already been emptied.
		for (int i = 0; i < actionArray.length; i++) {
			_actionList.add(actionArray[i]);
		}
	} // -- void setAction(com.ixteza.beans.Partner_action_type[])

}
