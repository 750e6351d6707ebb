package com.ixteza.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;

import org.exolab.castor.util.IteratorEnumeration;

/**
 * Class Param_type.
 * 
 */
public class Param_type implements Serializable {


	  /**
	   * Field _name
	   */
	  private String _name;

	  /**
	   * Field _type
	   */
	  private String _type;

	  /**
	   * Field _desc
	   */
	  private String _desc;

	  /**
	   * Field _message_ref
	   */
	  private String _message_ref;

	  /**
	   * Field _message_name
	   */
	  private String _message_name;

	  /**
	   * Field _xsdList
	   */
	  private ArrayList _xsdList;

	  /**
	   * Field _wsdl
	   */
	  private Wsdl _wsdl;


	  //--------------/
	  //- Constructors -/
	  //--------------/

	  public Param_type() {
	      super();
	      // The xsd list is created here, and none of the methods shown reassign it, so the add,
	      // get and clear methods need no null check.
	      _xsdList = new ArrayList();
	  }


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * 
	   * 
	   * @param vXsd
	   */
	  public void addXsd(Xsd vXsd)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // Appends in call order. Null entries and duplicates are accepted.
	      _xsdList.add(vXsd);
	  }

	  /**
	   * 
	   * 
	   * @param index
	   * @param vXsd
	   * @throws IndexOutOfBoundsException if the index
	   * given is outside the bounds of the collection
	   */
	  public void addXsd(int index, Xsd vXsd)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // ArrayList.add accepts index equal to size, which appends. Other indexes outside
	      // 0..size throw IndexOutOfBoundsException.
	      _xsdList.add(index, vXsd);
	  }

	  /**
	   * Method clearXsd
	   */
	  public void clearXsd()
	  {
	      _xsdList.clear();
	  }

	  /**
	   * Method enumerateXsd
	   */
	  public Enumeration enumerateXsd()
	  {
	      // Live view over the list. Modifying the list mid-enumeration makes the iterator throw
	      // ConcurrentModificationException.
	      return new IteratorEnumeration(_xsdList.iterator());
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
	      
	      // The instanceof test admits subclasses, so equality rests on the seven fields compared
	      // below.
	      if ((obj instanceof Param_type)) {
	          
	          Param_type temp = (Param_type)obj;
	          // The string fields are compared null-safely: two nulls match, one null against a
	          // value does not, and otherwise String.equals decides.
	          if (this._name != null) {
	              if (temp._name == null) return false;
	              else if (!(this._name.equals(temp._name))) 
	                  return false;
	          }
	          else if (temp._name != null)
	              return false;
	          if (this._type != null) {
	              if (temp._type == null) return false;
	              else if (!(this._type.equals(temp._type))) 
	                  return false;
	          }
	          else if (temp._type != null)
	              return false;
	          if (this._desc != null) {
	              if (temp._desc == null) return false;
	              else if (!(this._desc.equals(temp._desc))) 
	                  return false;
	          }
	          else if (temp._desc != null)
	              return false;
	          if (this._message_ref != null) {
	              if (temp._message_ref == null) return false;
	              else if (!(this._message_ref.equals(temp._message_ref))) 
	                  return false;
	          }
	          else if (temp._message_ref != null)
	              return false;
	          if (this._message_name != null) {
	              if (temp._message_name == null) return false;
	              else if (!(this._message_name.equals(temp._message_name))) 
	                  return false;
	          }
	          else if (temp._message_name != null)
	              return false;
	          // The xsd lists are compared in order using each Xsd's equals. The same schemas in a
	          // different order make two instances unequal.
	          if (this._xsdList != null) {
	              if (temp._xsdList == null) return false;
	              else if (!(this._xsdList.equals(temp._xsdList))) 
	                  return false;
	          }
	          else if (temp._xsdList != null)
	              return false;
	          // The wsdl comparison depends on how Wsdl defines equals.
	          if (this._wsdl != null) {
	              if (temp._wsdl == null) return false;
	              else if (!(this._wsdl.equals(temp._wsdl))) 
	                  return false;
	          }
	          else if (temp._wsdl != null)
	              return false;
	          return true;
	      }
	      // Null and objects of other classes are never equal.
	      return false;
	  }

	  /**
	   * Returns the value of field 'desc'.
	   * 
	   * @return String
	   */
	  public String getDesc()
	  {
	      return this._desc;
	  }

	  /**
	   * Returns the value of field 'message_name'.
	   * 
	   * @return String
	   */
	  public String getMessage_name()
	  {
	      return this._message_name;
	  }

	  /**
	   * Returns the value of field 'message_ref'.
	   * 
	   * @return String
	   */
	  public String getMessage_ref()
	  {
	      return this._message_ref;
	  }

	  /**
	   * Returns the value of field 'name'.
	   * 
	   * @return String
	   */
	  public String getName()
	  {
	      return this._name;
	  }

	  /**
	   * Returns the value of field 'type'.
	   * 
	   * @return String
	   */
	  public String getType()
	  {
	      return this._type;
	  }

	  /**
	   * Returns the value of field 'wsdl'.
	   * 
	   * @return Wsdl
	   */
	  public Wsdl getWsdl()
	  {
	      return this._wsdl;
	  }

	  /**
	   * 
	   * 
	   * @param index
	   * @throws IndexOutOfBoundsException if the index
	   * given is outside the bounds of the collection
	   */
	  public Xsd getXsd(int index)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // Negative indexes fail here. An index equal to or above size fails in ArrayList.get, so
	      // the caller gets IndexOutOfBoundsException in both cases.
	      if ((index < 0) || (index > _xsdList.size()))
	      {
	          throw new IndexOutOfBoundsException();
	      }
	      return (Xsd) _xsdList.get(index);
	  }

	  /**
	   * Method getXsd
	   */
	  public Xsd[] getXsd()
	  {
	      int size = _xsdList.size();
	      // A new array sized to the current count, e.g. two entries give length 2. The list
	      // itself is never exposed, but the Xsd objects are shared.
	      Xsd[] mArray = new Xsd[size];
	      for (int index = 0; index < size; index++) {
	          mArray[index] = (Xsd) _xsdList.get(index);
	      }
	      return mArray;
	  }

	  /**
	   * Method getXsdCount
	   */
	  public int getXsdCount()
	  {
	      return _xsdList.size();
	  }

	  /**
	   * Method removeXsd
	   * 
	   * @param vXsd
	   */
	  public boolean removeXsd(Xsd vXsd)
	  {
	      // Removes the first entry equal to the argument by Xsd.equals, and returns false when
	      // none matches.
	      boolean removed = _xsdList.remove(vXsd);
	      return removed;
	  }

	  /**
	   * Sets the value of field 'desc'.
	   * 
	   * @param desc the value of field 'desc'.
	   */
	  public void setDesc(String desc)
	  {
	      this._desc = desc;
	  }

	  /**
	   * Sets the value of field 'message_name'.
	   * 
	   * @param message_name the value of field 'message_name'.
	   */
	  public void setMessage_name(String message_name)
	  {
	      this._message_name = message_name;
	  }

	  /**
	   * Sets the value of field 'message_ref'.
	   * 
	   * @param message_ref the value of field 'message_ref'.
	   */
	  public void setMessage_ref(String message_ref)
	  {
	      this._message_ref = message_ref;
	  }

	  /**
	   * Sets the value of field 'name'.
	   * 
	   * @param name the value of field 'name'.
	   */
	  public void setName(String name)
	  {
	      this._name = name;
	  }

	  /**
	   * Sets the value of field 'type'.
	   * 
	   * @param type the value of field 'type'.
	   */
	  public void setType(String type)
	  {
	      this._type = type;
	  }

	  /**
	   * Sets the value of field 'wsdl'.
	   * 
	   * @param wsdl the value of field 'wsdl'.
	   */
	  public void setWsdl(Wsdl wsdl)
	  {
	      this._wsdl = wsdl;
	  }

	  /**
	   * 
	   * 
	   * @param index
	   * @param vXsd
	   * @throws IndexOutOfBoundsException if the index
	   * given is outside the bounds of the collection
	   */
	  public void setXsd(int index, Xsd vXsd)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      // Negative indexes fail here. An index equal to size passes this check but is then
	      // rejected by ArrayList.set with IndexOutOfBoundsException.
	      if ((index < 0) || (index > _xsdList.size()))
	      {
	          throw new IndexOutOfBoundsException();
	      }
	      _xsdList.set(index, vXsd);
	  }

	  /**
	   * 
	   * 
	   * @param xsdArray
	   */
	  public void setXsd(Xsd[] xsdArray)
	  {
	      //-- copy array
	      _xsdList.clear();
	      // Replaces the whole list in array order. A null array throws NullPointerException after
	      // the list has already been cleared.
	      for (int i = 0; i < xsdArray.length; i++) {
	          _xsdList.add(xsdArray[i]);
	      }
	  }


}
