package com.ixteza.beans;

import java.io.Serializable;

/**
 * Class Sxforms.
 * 
 * The sxforms plugin of the XGate configuration: its text content
 * turns it on.
 */
public class Sxforms implements Serializable {


	  /**
	   * Field _content
	   */
	  private boolean _content;

	  /**
	   * Field _delete_bound
	   */
	  private boolean _delete_bound;

	  /**
	   * Field _mark_unbound
	   */
	  private boolean _mark_unbound;


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * Returns the value of field 'content'.
	   * 
	   * @return boolean
	   */
	  public boolean getContent()
	  {
	      // All three flags are primitive booleans, so each reads false until its setter is
	      // called. A missing attribute or text leaves it false, because the descriptor's handlers
	      // skip null values.
	      return this._content;
	  }

	  /**
	   * Returns the value of field 'delete_bound'.
	   * 
	   * @return boolean
	   */
	  public boolean getDelete_bound()
	  {
	      return this._delete_bound;
	  }

	  /**
	   * Returns the value of field 'mark_unbound'.
	   * 
	   * @return boolean
	   */
	  public boolean getMark_unbound()
	  {
	      return this._mark_unbound;
	  }

	  /**
	   * Sets the value of field 'content'.
	   * 
	   * @param content the value of field 'content'.
	   */
	  public void setContent(boolean content)
	  {
	      // Set from the element's text content, so a text of "true" turns the plugin on.
	      this._content = content;
	  }

	  /**
	   * Sets the value of field 'delete_bound'.
	   * 
	   * @param delete_bound the value of field 'delete_bound'.
	   */
	  public void setDelete_bound(boolean delete_bound)
	  {
	      this._delete_bound = delete_bound;
	  }

	  /**
	   * Sets the value of field 'mark_unbound'.
	   * 
	   * @param mark_unbound the value of field 'mark_unbound'.
	   */
	  public void setMark_unbound(boolean mark_unbound)
	  {
	      this._mark_unbound = mark_unbound;
	  }


}
