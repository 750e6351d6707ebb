package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Partner_nodes.
 */
public class Partner_nodes implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _partner_nodeList
	 */
	private java.util.ArrayList _partner_nodeList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Partner_nodes() {
		super();
		// The list is created here so every add, get and count method can rely on it being
		// non-null, although equals still allows a null list.
		_partner_nodeList = new ArrayList();
	} // -- com.ixteza.beans.Partner_nodes()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addPartner_node
	 * 
	 * 
	 * 
	 * @param vPartner_node
	 */
	public void addPartner_node(final com.ixteza.beans.Partner_node vPartner_node)
			throws java.lang.IndexOutOfBoundsException {
		// Appends at the end of the list. Null is accepted and stored like any other node.
		_partner_nodeList.add(vPartner_node);
	} // -- void addPartner_node(com.ixteza.beans.Partner_node)

	/**
	 * Method addPartner_node
	 * 
	 * 
	 * 
	 * @param index
	 * @param vPartner_node
	 */
	public void addPartner_node(final int index,
			final com.ixteza.beans.Partner_node vPartner_node)
			throws java.lang.IndexOutOfBoundsException {
		// Valid positions run from 0 up to the current size inclusive, and anything else makes
		// ArrayList throw IndexOutOfBoundsException. Later nodes shift right by one.
		_partner_nodeList.add(index, vPartner_node);
	} // -- void addPartner_node(int, com.ixteza.beans.Partner_node)

	/**
	 * Method clearPartner_node
	 */
	public void clearPartner_node() {
		_partner_nodeList.clear();
	} // -- void clearPartner_node()

	/**
	 * Method enumeratePartner_node
	 */
	public java.util.Enumeration enumeratePartner_node() {
		// The enumeration reads the live list, so changing the list while it is in use makes the
		// ArrayList iterator throw ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(_partner_nodeList
				.iterator());
	} // -- java.util.Enumeration enumeratePartner_node()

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

		if (obj instanceof Partner_nodes) {

			Partner_nodes temp = (Partner_nodes) obj;
			// Two instances are equal when both lists are null, or when both hold equal nodes in
			// the same order.
			if (_partner_nodeList != null) {
				if (temp._partner_nodeList == null)
					return false;
				else if (!(_partner_nodeList.equals(temp._partner_nodeList))) {
					return false;
				}
			} else if (temp._partner_nodeList != null) {
				return false;
			}
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Method getPartner_node
	 * 
	 * 
	 * 
	 * @param index
	 */
	public com.ixteza.beans.Partner_node getPartner_node(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _partner_nodeList.size()) {
			throw new IndexOutOfBoundsException();
		}

		return (com.ixteza.beans.Partner_node) _partner_nodeList.get(index);
	} // -- com.ixteza.beans.Partner_node getPartner_node(int)

	/**
	 * Method getPartner_node
	 */
	public com.ixteza.beans.Partner_node[] getPartner_node() {
		int size = _partner_nodeList.size();
		// A fresh array is built on each call, so reordering it leaves the list unchanged, but the
		// nodes are the same objects. An empty list gives a zero-length array.
		com.ixteza.beans.Partner_node[] mArray = new com.ixteza.beans.Partner_node[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.ixteza.beans.Partner_node) _partner_nodeList
					.get(index);
		}
		return mArray;
	} // -- com.ixteza.beans.Partner_node[] getPartner_node()

	/**
	 * Method getPartner_nodeCount
	 */
	public int getPartner_nodeCount() {
		return _partner_nodeList.size();
	} // -- int getPartner_nodeCount()

	/**
	 * Method removePartner_node
	 * 
	 * 
	 * 
	 * @param vPartner_node
	 */
	public boolean removePartner_node(final com.ixteza.beans.Partner_node vPartner_node) {
		// Removes only the first node equal to vPartner_node, which is matched by
		// Partner_node.equals, and reports whether one was found.
		boolean removed = _partner_nodeList.remove(vPartner_node);
		return removed;
	} // -- boolean removePartner_node(com.ixteza.beans.Partner_node)

	/**
	 * Method setPartner_node
	 * 
	 * 
	 * 
	 * @param index
	 * @param vPartner_node
	 */
	public void setPartner_node(final int index,
			final com.ixteza.beans.Partner_node vPartner_node)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _partner_nodeList.size()) {
			throw new IndexOutOfBoundsException();
		}
		_partner_nodeList.set(index, vPartner_node);
	} // -- void setPartner_node(int, com.ixteza.beans.Partner_node)

	/**
	 * Method setPartner_node
	 * 
	 * 
	 * 
	 * @param partner_nodeArray
	 */
	public void setPartner_node(final com.ixteza.beans.Partner_node[] partner_nodeArray) {
		// -- copy array
		_partner_nodeList.clear();

		// A null array throws NullPointerException here, after the list has already been emptied.
		for (int i = 0; i < partner_nodeArray.length; i++) {
			_partner_nodeList.add(partner_nodeArray[i]);
		}
	} // -- void setPartner_node(com.ixteza.beans.Partner_node[])

}
