package com.ixteza.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;

import org.exolab.castor.util.IteratorEnumeration;

/**
 * Class Other_resources.
 * 
 */
public class Other_resources implements Serializable {


	  /**
	   * Field _other_resourceList
	   */
	  private ArrayList _other_resourceList;


	  //--------------/
	  //- Constructors -/
	  //--------------/

	  public Other_resources() {
	      super();
	      // The list is created here, and none of the methods shown reassign it. Callers can
	      // therefore rely on it never being null.
	      _other_resourceList = new ArrayList();
	  }


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * 
	   * 
	   * @param vOther_resource
	   */
	  public void addOther_resource(Other_resource vOther_resource)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // Null entries and duplicates are accepted, and insertion order is kept.
	      _other_resourceList.add(vOther_resource);
	  }

	  /**
	   * 
	   * 
	   * @param index
	   * @param vOther_resource
	   * @throws IndexOutOfBoundsException if the index
	   * given is outside the bounds of the collection
	   */
	  public void addOther_resource(int index, Other_resource vOther_resource)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // ArrayList.add accepts an index equal to size, which appends. A negative index or one
	      // beyond size throws IndexOutOfBoundsException.
	      _other_resourceList.add(index, vOther_resource);
	  }

	  /**
	   * Method clearOther_resource
	   */
	  public void clearOther_resource()
	  {
	      _other_resourceList.clear();
	  }

	  /**
	   * Method enumerateOther_resource
	   */
	  public Enumeration enumerateOther_resource()
	  {
	      // The enumeration wraps a live ArrayList iterator. Changing the list while enumerating
	      // makes the next step throw ConcurrentModificationException.
	      return new IteratorEnumeration(_other_resourceList.iterator());
	  }

	  /**
	   * Method equals
	   * 
	   * @param obj
	   */
	  public boolean equals(Object obj) 
	  {
	      if ( this == obj )
	          return true;
	      
	      if ((obj instanceof Other_resources)) {
	          
	          Other_resources temp = (Other_resources)obj;
	          // The lists are compared element by element in order. The same entries in a
	          // different order are unequal.
	          if (this._other_resourceList != null) {
	              if (temp._other_resourceList == null) return false;
	              else if (!(this._other_resourceList.equals(temp._other_resourceList))) 
	                  return false;
	          }
	          else if (temp._other_resourceList != null)
	              return false;
	          return true;
	      }
	      return false;
	  }

	  /**
	   * 
	   * 
	   * @param index
	   * @throws IndexOutOfBoundsException if the index
	   * given is outside the bounds of the collection
	   */
	  public Other_resource getOther_resource(int index)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // Negative indexes are rejected here. An index at or past the end is rejected by
	      // ArrayList.get, so the caller sees IndexOutOfBoundsException either way.
	      if ((index < 0) || (index > _other_resourceList.size()))
	      {
	          throw new IndexOutOfBoundsException();
	      }
	      return (Other_resource) _other_resourceList.get(index);
	  }

	  /**
	   * Method getOther_resource
	   */
	  public Other_resource[] getOther_resource()
	  {
	      int size = _other_resourceList.size();
	      // Returns a new array of the current size, e.g. three entries give a length-3 array.
	      // Changing the array leaves the list alone, but the elements are shared.
	      Other_resource[] mArray = new Other_resource[size];
	      for (int index = 0; index < size; index++) {
	          mArray[index] = (Other_resource) _other_resourceList.get(index);
	      }
	      return mArray;
	  }

	  /**
	   * Method getOther_resourceCount
	   */
	  public int getOther_resourceCount()
	  {
	      return _other_resourceList.size();
	  }

	  /**
	   * Method removeOther_resource
	   * 
	   * @param vOther_resource
	   */
	  public boolean removeOther_resource(Other_resource vOther_resource)
	  {
	      // Removes only the first entry that Other_resource.equals matches, not the same
	      // instance, and returns false when none matches.
	      boolean removed = _other_resourceList.remove(vOther_resource);
	      return removed;
	  }

	  /**
	   * 
	   * 
	   * @param index
	   * @param vOther_resource
	   * @throws IndexOutOfBoundsException if the index
	   * given is outside the bounds of the collection
	   */
	  public void setOther_resource(int index, Other_resource vOther_resource)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      if ((index < 0) || (index > _other_resourceList.size()))
	      {
	          throw new IndexOutOfBoundsException();
	      }
	      _other_resourceList.set(index, vOther_resource);
	  }

	  /**
	   * 
	   * 
	   * @param other_resourceArray
	   */
	  public void setOther_resource(Other_resource[] other_resourceArray)
	  {
	      //-- copy array
	      _other_resourceList.clear();
	      // Replaces the whole content in array order. A null array throws NullPointerException
	      // after the list has already been cleared.
	      for (int i = 0; i < other_resourceArray.length; i++) {
	          _other_resourceList.add(other_resourceArray[i]);
	      }
	  }


}
