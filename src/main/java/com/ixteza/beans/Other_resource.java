package com.ixteza.beans;

import com.ixteza.beans.types.Other_resourceTypeType;

import java.io.Serializable;

/**
 * Class Other_resource.
 * 
 */
public class Other_resource implements Serializable {


	  /**
	   * Field _name
	   */
	  private String _name;

	  /**
	   * Field _type
	   */
	  private Other_resourceTypeType _type;

	  /**
	   * Field _resource_ref
	   */
	  private String _resource_ref;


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
	      if ( this == obj )
	          return true;
	      
	      // Subclass instances also pass this test, so equality rests only on the three fields
	      // compared below.
	      if ((obj instanceof Other_resource)) {
	          
	          Other_resource temp = (Other_resource)obj;
	          // Each field is compared null-safely. Two nulls match, null against a value does not
	          // match, and otherwise the field's own equals decides.
	          if (this._name != null) {
	              if (temp._name == null) return false;
	              else if (!(this._name.equals(temp._name))) 
	                  return false;
	          }
	          else if (temp._name != null)
	              return false;
	          // The result here depends on how Other_resourceTypeType defines equals.
	          if (this._type != null) {
	              if (temp._type == null) return false;
	              else if (!(this._type.equals(temp._type))) 
	                  return false;
	          }
	          else if (temp._type != null)
	              return false;
	          if (this._resource_ref != null) {
	              if (temp._resource_ref == null) return false;
	              else if (!(this._resource_ref.equals(temp._resource_ref))) 
	                  return false;
	          }
	          else if (temp._resource_ref != null)
	              return false;
	          return true;
	      }
	      // Null or an object of any other type is never equal.
	      return false;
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
	   * Returns the value of field 'resource_ref'.
	   * 
	   * @return String
	   */
	  public String getResource_ref()
	  {
	      return this._resource_ref;
	  }

	  /**
	   * Returns the value of field 'type'.
	   * 
	   * @return Other_resourceTypeType
	   */
	  public Other_resourceTypeType getType()
	  {
	      return this._type;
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
	   * Sets the value of field 'resource_ref'.
	   * 
	   * @param resource_ref the value of field 'resource_ref'.
	   */
	  public void setResource_ref(String resource_ref)
	  {
	      this._resource_ref = resource_ref;
	  }

	  /**
	   * Sets the value of field 'type'.
	   * 
	   * @param type the value of field 'type'.
	   */
	  public void setType(Other_resourceTypeType type)
	  {
	      this._type = type;
	  }


}
