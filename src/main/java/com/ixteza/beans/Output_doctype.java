package com.ixteza.beans;

import java.io.Serializable;

/**
 * Class Output_doctype.
 * 
 */
public class Output_doctype implements Serializable {


	  /**
	   * Field _content
	   */
	  private boolean _content;

	  /**
	   * keeps track of state for field: _content
	   */
	  private boolean _has_content;

	  /**
	   * Field _doctype_system
	   */
	  private String _doctype_system;

	  /**
	   * Field _doctype_public
	   */
	  private String _doctype_public;

	  /**
	   * Field _condition
	   */
	  private String _condition;


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * Method deleteContent
	   */
	  public void deleteContent()
	  {
	      // Clears only the presence flag. _content keeps its last value, so getContent can still
	      // return true afterwards; check hasContent first.
	      this._has_content= false;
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
	      
	      if ((obj instanceof Output_doctype)) {
	          
	          Output_doctype temp = (Output_doctype)obj;
	          // The value and its presence flag are compared separately. A deleted instance
	          // (content true, flag false) differs from one never set (content false, flag false).
	          if (this._content != temp._content)
	              return false;
	          if (this._has_content != temp._has_content)
	              return false;
	          // The string fields are compared null-safely: two nulls match, and one null against
	          // a value does not.
	          if (this._doctype_system != null) {
	              if (temp._doctype_system == null) return false;
	              else if (!(this._doctype_system.equals(temp._doctype_system))) 
	                  return false;
	          }
	          else if (temp._doctype_system != null)
	              return false;
	          if (this._doctype_public != null) {
	              if (temp._doctype_public == null) return false;
	              else if (!(this._doctype_public.equals(temp._doctype_public))) 
	                  return false;
	          }
	          else if (temp._doctype_public != null)
	              return false;
	          if (this._condition != null) {
	              if (temp._condition == null) return false;
	              else if (!(this._condition.equals(temp._condition))) 
	                  return false;
	          }
	          else if (temp._condition != null)
	              return false;
	          return true;
	      }
	      // Null and objects of other classes are never equal.
	      return false;
	  }

	  /**
	   * Returns the value of field 'condition'.
	   * 
	   * @return String
	   */
	  public String getCondition()
	  {
	      return this._condition;
	  }

	  /**
	   * Returns the value of field 'content'.
	   * 
	   * @return boolean
	   */
	  public boolean getContent()
	  {
	      // Returns false both when set to false and when never set. hasContent tells these cases
	      // apart.
	      return this._content;
	  }

	  /**
	   * Returns the value of field 'doctype_public'.
	   * 
	   * @return String
	   */
	  public String getDoctype_public()
	  {
	      return this._doctype_public;
	  }

	  /**
	   * Returns the value of field 'doctype_system'.
	   * 
	   * @return String
	   */
	  public String getDoctype_system()
	  {
	      return this._doctype_system;
	  }

	  /**
	   * Method hasContent
	   */
	  public boolean hasContent()
	  {
	      // True only after setContent, and false again after deleteContent.
	      return this._has_content;
	  }

	  /**
	   * Sets the value of field 'condition'.
	   * 
	   * @param condition the value of field 'condition'.
	   */
	  public void setCondition(String condition)
	  {
	      this._condition = condition;
	  }

	  /**
	   * Sets the value of field 'content'.
	   * 
	   * @param content the value of field 'content'.
	   */
	  public void setContent(boolean content)
	  {
	      this._content = content;
	      // The flag is raised together with the value, so an explicit false can be told apart
	      // from an absent field.
	      this._has_content = true;
	  }

	  /**
	   * Sets the value of field 'doctype_public'.
	   * 
	   * @param doctype_public the value of field 'doctype_public'.
	   */
	  public void setDoctype_public(String doctype_public)
	  {
	      this._doctype_public = doctype_public;
	  }

	  /**
	   * Sets the value of field 'doctype_system'.
	   * 
	   * @param doctype_system the value of field 'doctype_system'.
	   */
	  public void setDoctype_system(String doctype_system)
	  {
	      this._doctype_system = doctype_system;
	  }


}
