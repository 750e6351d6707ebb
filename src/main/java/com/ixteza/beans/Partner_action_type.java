package com.ixteza.beans;

import java.io.Serializable;

/**
 * Class Partner_action_type.
 * 
 */
public class Partner_action_type implements Serializable {

	  /**
	   * Field _action_ref
	   */
	  private String _action_ref;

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
	      
	      // Subclass instances also pass, so equality rests on _action_ref alone.
	      if ((obj instanceof Partner_action_type)) {
	          
	          Partner_action_type temp = (Partner_action_type)obj;
	          // Null-safe: two null references are equal, one null is not, and otherwise
	          // String.equals decides.
	          if (this._action_ref != null) {
	              if (temp._action_ref == null) return false;
	              else if (!(this._action_ref.equals(temp._action_ref))) 
	                  return false;
	          }
	          else if (temp._action_ref != null)
	              return false;
	          return true;
	      }
	      // Null and objects of other classes are never equal.
	      return false;
	  }

	  /**
	   * Returns the value of field 'action_ref'.
	   * 
	   * @return String
	   */
	  public String getAction_ref()
	  {
	      return this._action_ref;
	  }

	  /**
	   * Sets the value of field 'action_ref'.
	   * 
	   * @param action_ref the value of field 'action_ref'.
	   */
	  public void setAction_ref(String action_ref)
	  {
	      this._action_ref = action_ref;
	  }
}
