package com.ixteza.beans;

import java.io.Serializable;

/**
 * Class Output.
 * 
 */
public class Output implements Serializable {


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


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * Method equals
	   * 
	   * @param obj
	   */
	  public boolean equals(Object obj) 
	  {
	      // Same-instance shortcut, taken before any field is examined.
	      if ( this == obj )
	          return true;
	      
	      // The instanceof test lets subclasses compare equal to an Output whose five fields
	      // match.
	      if ((obj instanceof Output)) {
	          
	          Output temp = (Output)obj;
	          // Null-safe comparison: both null counts as equal, exactly one null as unequal, and
	          // otherwise String.equals decides.
	          if (this._name != null) {
	              if (temp._name == null) return false;
	              else if (!(this._name.equals(temp._name))) 
	                  return false;
	          }
	          else if (temp._name != null)
	              return false;
	          // String.equals is exact, so "Text" and "text" are different types here.
	          if (this._type != null) {
	              if (temp._type == null) return false;
	              else if (!(this._type.equals(temp._type))) 
	                  return false;
	          }
	          else if (temp._type != null)
	              return false;
	          // The description takes part in equality too, so two outputs differing only in desc
	          // are unequal.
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
	          // All five fields must match for a true result. The first mismatch returns false
	          // without checking the rest.
	          if (this._message_name != null) {
	              if (temp._message_name == null) return false;
	              else if (!(this._message_name.equals(temp._message_name))) 
	                  return false;
	          }
	          else if (temp._message_name != null)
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


}
