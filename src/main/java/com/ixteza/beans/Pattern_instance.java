package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Pattern_instance.
 */
public class Pattern_instance implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _pattern_instance_ref
	 */
	private java.lang.String _pattern_instance_ref;

	/**
	 * Field _layer_ref
	 */
	private java.lang.Object _layer_ref;

	/**
	 * Field _pool_ref
	 */
	private java.lang.Object _pool_ref;

	/**
	 * Field _runtime_filename
	 */
	private java.lang.String _runtime_filename;

	/**
	 * Field _image
	 */
	private java.lang.String _image;

	/**
	 * Field _pattern_spliceList
	 */
	private java.util.ArrayList _pattern_spliceList;

	/**
	 * Field _nodeList
	 */
	private java.util.ArrayList _nodeList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Pattern_instance() {
		super();
		// Both lists are created here so the add, get and count methods never find them null. The
		// scalar fields start null.
		_pattern_spliceList = new ArrayList();
		_nodeList = new ArrayList();
	} // -- com.ixteza.beans.Pattern_instance()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addNode
	 * 
	 * 
	 * 
	 * @param vNode
	 */
	public void addNode(final com.ixteza.beans.Node vNode)
			throws java.lang.IndexOutOfBoundsException {
		// Appends at the end of the list. Null is accepted and stored like any other node.
		_nodeList.add(vNode);
	} // -- void addNode(com.ixteza.beans.Node)

	/**
	 * Method addNode
	 * 
	 * 
	 * 
	 * @param index
	 * @param vNode
	 */
	public void addNode(final int index, final com.ixteza.beans.Node vNode)
			throws java.lang.IndexOutOfBoundsException {
		// Valid positions run from 0 up to the current size inclusive, and anything else makes
		// ArrayList throw IndexOutOfBoundsException. Later nodes shift right by one.
		_nodeList.add(index, vNode);
	} // -- void addNode(int, com.ixteza.beans.Node)

	/**
	 * Method addPattern_splice
	 * 
	 * 
	 * 
	 * @param vPattern_splice
	 */
	public void addPattern_splice(final com.ixteza.beans.Pattern_splice vPattern_splice)
			throws java.lang.IndexOutOfBoundsException {
		// Appends at the end of the list. Null is accepted and stored like any other splice.
		_pattern_spliceList.add(vPattern_splice);
	} // -- void addPattern_splice(com.ixteza.beans.Pattern_splice)

	/**
	 * Method addPattern_splice
	 * 
	 * 
	 * 
	 * @param index
	 * @param vPattern_splice
	 */
	public void addPattern_splice(final int index,
			final com.ixteza.beans.Pattern_splice vPattern_splice)
			throws java.lang.IndexOutOfBoundsException {
		// Valid positions run from 0 up to the current size inclusive, and anything else makes
		// ArrayList throw IndexOutOfBoundsException. Later splices shift right by one.
		_pattern_spliceList.add(index, vPattern_splice);
	} // -- void addPattern_splice(int, com.ixteza.beans.Pattern_splice)

	/**
	 * Method clearNode
	 */
	public void clearNode() {
		// Empties only the node list. Pattern splices are kept.
		_nodeList.clear();
	} // -- void clearNode()

	/**
	 * Method clearPattern_splice
	 */
	public void clearPattern_splice() {
		// Empties only the splice list. Nodes are kept.
		_pattern_spliceList.clear();
	} // -- void clearPattern_splice()

	/**
	 * Method enumerateNode
	 */
	public java.util.Enumeration enumerateNode() {
		// The enumeration reads the live list, so changing nodes while it is in use makes the
		// ArrayList iterator throw ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(_nodeList.iterator());
	} // -- java.util.Enumeration enumerateNode()

	/**
	 * Method enumeratePattern_splice
	 */
	public java.util.Enumeration enumeratePattern_splice() {
		// The enumeration reads the live list, so changing splices while it is in use makes the
		// ArrayList iterator throw ConcurrentModificationException.
		return new org.exolab.castor.util.IteratorEnumeration(_pattern_spliceList
				.iterator());
	} // -- java.util.Enumeration enumeratePattern_splice()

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

		if (obj instanceof Pattern_instance) {

			Pattern_instance temp = (Pattern_instance) obj;
			// All seven fields are compared in turn with null-safe equality. The lists must also
			// hold equal elements in the same order.
			if (_pattern_instance_ref != null) {
				if (temp._pattern_instance_ref == null)
					return false;
				else if (!(_pattern_instance_ref.equals(temp._pattern_instance_ref))) {
					return false;
				}
			} else if (temp._pattern_instance_ref != null) {
				return false;
			}
			// _layer_ref and _pool_ref are Objects, so their equality depends on the equals method
			// of whatever type was stored.
			if (_layer_ref != null) {
				if (temp._layer_ref == null)
					return false;
				else if (!(_layer_ref.equals(temp._layer_ref))) {
					return false;
				}
			} else if (temp._layer_ref != null) {
				return false;
			}
			if (_pool_ref != null) {
				if (temp._pool_ref == null)
					return false;
				else if (!(_pool_ref.equals(temp._pool_ref))) {
					return false;
				}
			} else if (temp._pool_ref != null) {
				return false;
			}
			if (_runtime_filename != null) {
				if (temp._runtime_filename == null)
					return false;
				else if (!(_runtime_filename.equals(temp._runtime_filename))) {
					return false;
				}
			} else if (temp._runtime_filename != null) {
				return false;
			}
			if (_image != null) {
				if (temp._image == null)
					return false;
				else if (!(_image.equals(temp._image))) {
					return false;
				}
			} else if (temp._image != null) {
				return false;
			}
			if (_pattern_spliceList != null) {
				if (temp._pattern_spliceList == null)
					return false;
				else if (!(_pattern_spliceList.equals(temp._pattern_spliceList))) {
					return false;
				}
			} else if (temp._pattern_spliceList != null) {
				return false;
			}
			if (_nodeList != null) {
				if (temp._nodeList == null)
					return false;
				else if (!(_nodeList.equals(temp._nodeList))) {
					return false;
				}
			} else if (temp._nodeList != null) {
				return false;
			}
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Returns the value of field 'image'.
	 * 
	 * @return the value of field 'image'.
	 */
	public java.lang.String getImage() {
		return this._image;
	} // -- java.lang.String getImage()

	/**
	 * Returns the value of field 'layer_ref'.
	 * 
	 * @return the value of field 'layer_ref'.
	 */
	public java.lang.Object getLayer_ref() {
		// Returns the stored object as is. Callers must cast it to whatever type was set.
		return this._layer_ref;
	} // -- java.lang.Object getLayer_ref()

	/**
	 * Method getNode
	 * 
	 * 
	 * 
	 * @param index
	 */
	public com.ixteza.beans.Node getNode(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _nodeList.size()) {
			throw new IndexOutOfBoundsException();
		}

		return (com.ixteza.beans.Node) _nodeList.get(index);
	} // -- com.ixteza.beans.Node getNode(int)

	/**
	 * Method getNode
	 */
	public com.ixteza.beans.Node[] getNode() {
		int size = _nodeList.size();
		// A fresh array is built on each call, so reordering it leaves the list unchanged, but the
		// nodes are the same objects. An empty list gives a zero-length array.
		com.ixteza.beans.Node[] mArray = new com.ixteza.beans.Node[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.ixteza.beans.Node) _nodeList.get(index);
		}
		return mArray;
	} // -- com.ixteza.beans.Node[] getNode()

	/**
	 * Method getNodeCount
	 */
	public int getNodeCount() {
		return _nodeList.size();
	} // -- int getNodeCount()

	/**
	 * Returns the value of field 'pattern_instance_ref'.
	 * 
	 * @return the value of field 'pattern_instance_ref'.
	 */
	public java.lang.String getPattern_instance_ref() {
		return this._pattern_instance_ref;
	} // -- java.lang.String getPattern_instance_ref()

	/**
	 * Method getPattern_splice
	 * 
	 * 
	 * 
	 * @param index
	 */
	public com.ixteza.beans.Pattern_splice getPattern_splice(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _pattern_spliceList.size()) {
			throw new IndexOutOfBoundsException();
		}

		return (com.ixteza.beans.Pattern_splice) _pattern_spliceList.get(index);
	} // -- com.ixteza.beans.Pattern_splice getPattern_splice(int)

	/**
	 * Method getPattern_splice
	 */
	public com.ixteza.beans.Pattern_splice[] getPattern_splice() {
		int size = _pattern_spliceList.size();
		// A fresh array is built on each call, so reordering it leaves the list unchanged, but the
		// splices are the same objects. An empty list gives a zero-length array.
		com.ixteza.beans.Pattern_splice[] mArray = new com.ixteza.beans.Pattern_splice[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.ixteza.beans.Pattern_splice) _pattern_spliceList
					.get(index);
		}
		return mArray;
	} // -- com.ixteza.beans.Pattern_splice[] getPattern_splice()

	/**
	 * Method getPattern_spliceCount
	 */
	public int getPattern_spliceCount() {
		return _pattern_spliceList.size();
	} // -- int getPattern_spliceCount()

	/**
	 * Returns the value of field 'pool_ref'.
	 * 
	 * @return the value of field 'pool_ref'.
	 */
	public java.lang.Object getPool_ref() {
		return this._pool_ref;
	} // -- java.lang.Object getPool_ref()

	/**
	 * Returns the value of field 'runtime_filename'.
	 * 
	 * @return the value of field 'runtime_filename'.
	 */
	public java.lang.String getRuntime_filename() {
		return this._runtime_filename;
	} // -- java.lang.String getRuntime_filename()

	/**
	 * Method removeNode
	 * 
	 * 
	 * 
	 * @param vNode
	 */
	public boolean removeNode(final com.ixteza.beans.Node vNode) {
		// Removes only the first node equal to vNode and reports whether one was found.
		boolean removed = _nodeList.remove(vNode);
		return removed;
	} // -- boolean removeNode(com.ixteza.beans.Node)

	/**
	 * Method removePattern_splice
	 * 
	 * 
	 * 
	 * @param vPattern_splice
	 */
	public boolean removePattern_splice(final com.ixteza.beans.Pattern_splice vPattern_splice) {
		// Removes only the first splice equal to vPattern_splice and reports whether one was
		// found.
		boolean removed = _pattern_spliceList.remove(vPattern_splice);
		return removed;
	} // -- boolean removePattern_splice(com.ixteza.beans.Pattern_splice)

	/**
	 * Sets the value of field 'image'.
	 * 
	 * @param image
	 *            the value of field 'image'.
	 */
	public void setImage(final java.lang.String image) {
		this._image = image;
	} // -- void setImage(java.lang.String)

	/**
	 * Sets the value of field 'layer_ref'.
	 * 
	 * @param layer_ref
	 *            the value of field 'layer_ref'.
	 */
	public void setLayer_ref(final java.lang.Object layer_ref) {
		// Any object type is accepted, and it is stored without copying.
		this._layer_ref = layer_ref;
	} // -- void setLayer_ref(java.lang.Object)

	/**
	 * Method setNode
	 * 
	 * 
	 * 
	 * @param index
	 * @param vNode
	 */
	public void setNode(final int index, final com.ixteza.beans.Node vNode)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _nodeList.size()) {
			throw new IndexOutOfBoundsException();
		}
		_nodeList.set(index, vNode);
	} // -- void setNode(int, com.ixteza.beans.Node)

	/**
	 * Method setNode
	 * 
	 * 
	 * 
	 * @param nodeArray
	 */
	public void setNode(final com.ixteza.beans.Node[] nodeArray) {
		// -- copy array
		_nodeList.clear();

		// A null array throws NullPointerException here, after the node list has already been
		// emptied.
		for (int i = 0; i < nodeArray.length; i++) {
			_nodeList.add(nodeArray[i]);
		}
	} // -- void setNode(com.ixteza.beans.Node[])

	/**
	 * Sets the value of field 'pattern_instance_ref'.
	 * 
	 * @param pattern_instance_ref
	 *            the value of field 'pattern_instance_ref'.
	 */
	public void setPattern_instance_ref(final java.lang.String pattern_instance_ref) {
		// Stored as given, with no format check and no check against other instances.
		this._pattern_instance_ref = pattern_instance_ref;
	} // -- void setPattern_instance_ref(java.lang.String)

	/**
	 * Method setPattern_splice
	 * 
	 * 
	 * 
	 * @param index
	 * @param vPattern_splice
	 */
	public void setPattern_splice(final int index,
			final com.ixteza.beans.Pattern_splice vPattern_splice)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _pattern_spliceList.size()) {
			throw new IndexOutOfBoundsException();
		}
		_pattern_spliceList.set(index, vPattern_splice);
	} // -- void setPattern_splice(int, com.ixteza.beans.Pattern_splice)

	/**
	 * Method setPattern_splice
	 * 
	 * 
	 * 
	 * @param pattern_spliceArray
	 */
	public void setPattern_splice(final com.ixteza.beans.Pattern_splice[] pattern_spliceArray) {
		// -- copy array
		_pattern_spliceList.clear();

		// A null array throws NullPointerException here, after the splice list has already been
		// emptied.
		for (int i = 0; i < pattern_spliceArray.length; i++) {
			_pattern_spliceList.add(pattern_spliceArray[i]);
		}
	} // -- void setPattern_splice(com.ixteza.beans.Pattern_splice[])

	/**
	 * Sets the value of field 'pool_ref'.
	 * 
	 * @param pool_ref
	 *            the value of field 'pool_ref'.
	 */
	public void setPool_ref(final java.lang.Object pool_ref) {
		// Any object type is accepted, and it is stored without copying.
		this._pool_ref = pool_ref;
	} // -- void setPool_ref(java.lang.Object)

	/**
	 * Sets the value of field 'runtime_filename'.
	 * 
	 * @param runtime_filename
	 *            the value of field 'runtime_filename'.
	 */
	public void setRuntime_filename(final java.lang.String runtime_filename) {
		this._runtime_filename = runtime_filename;
	} // -- void setRuntime_filename(java.lang.String)

}
