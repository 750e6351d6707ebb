package com.ixteza.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class Xgate_plugins.
 * 
 * The plugins element of the XGate configuration (xgate/plugins).
 * Not named Plugins: that is the pattern's plugins element.
 */
public class Xgate_plugins implements Serializable {


	  /**
	   * Field _sxforms
	   */
	  private Sxforms _sxforms;

	  /**
	   * Field _soap_preprocessing
	   */
	  private boolean _soap_preprocessing;

	  /**
	   * Field _set_locale
	   */
	  private boolean _set_locale;

	  /**
	   * Field _ensure_html_response
	   */
	  private boolean _ensure_html_response;

	  /**
	   * Field _output_doctypeList
	   */
	  private ArrayList _output_doctypeList;

	  /**
	   * Field _custom_plugins
	   */
	  private Custom_plugins _custom_plugins;


	  //----------------/
	  //- Constructors -/
	  //----------------/

	  public Xgate_plugins()
	  {
	      super();
	      // The list is created here so that the count and array getters return zero or empty,
	      // instead of failing, when nothing was added.
	      _output_doctypeList = new ArrayList();
	  }


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * Method addOutput_doctype
	   * 
	   * @param vOutput_doctype
	   */
	  public void addOutput_doctype(Output_doctype vOutput_doctype)
	  {
	      // Keeps addition order and accepts duplicates and null. That order is the order
	      // getOutput_doctype returns.
	      _output_doctypeList.add(vOutput_doctype);
	  }

	  /**
	   * Returns the value of field 'custom_plugins'.
	   * 
	   * @return Custom_plugins
	   */
	  public Custom_plugins getCustom_plugins()
	  {
	      return this._custom_plugins;
	  }

	  /**
	   * Returns the value of field 'ensure_html_response'.
	   * 
	   * @return boolean
	   */
	  public boolean getEnsure_html_response()
	  {
	      return this._ensure_html_response;
	  }

	  /**
	   * Method getOutput_doctype
	   */
	  public Output_doctype[] getOutput_doctype()
	  {
	      // Builds a new array on each call. Changing the array does not change the list, but its
	      // elements are the same objects. For example, after two adds this returns a length-2
	      // array in add order.
	      int size = _output_doctypeList.size();
	      Output_doctype[] mArray = new Output_doctype[size];
	      for (int index = 0; index < size; index++) {
	          // The cast holds because only addOutput_doctype puts elements in this private list.
	          mArray[index] = (Output_doctype) _output_doctypeList.get(index);
	      }
	      return mArray;
	  }

	  /**
	   * Method getOutput_doctypeCount
	   */
	  public int getOutput_doctypeCount()
	  {
	      return _output_doctypeList.size();
	  }

	  /**
	   * Returns the value of field 'set_locale'.
	   * 
	   * @return boolean
	   */
	  public boolean getSet_locale()
	  {
	      return this._set_locale;
	  }

	  /**
	   * Returns the value of field 'soap_preprocessing'.
	   * 
	   * @return boolean
	   */
	  public boolean getSoap_preprocessing()
	  {
	      return this._soap_preprocessing;
	  }

	  /**
	   * Returns the value of field 'sxforms'.
	   * 
	   * @return Sxforms
	   */
	  public Sxforms getSxforms()
	  {
	      // Null until setSxforms is called, whereas the boolean flags default to false.
	      return this._sxforms;
	  }

	  /**
	   * Sets the value of field 'custom_plugins'.
	   * 
	   * @param custom_plugins the value of field 'custom_plugins'.
	   */
	  public void setCustom_plugins(Custom_plugins custom_plugins)
	  {
	      this._custom_plugins = custom_plugins;
	  }

	  /**
	   * Sets the value of field 'ensure_html_response'.
	   * 
	   * @param ensure_html_response the value of field 'ensure_html_response'.
	   */
	  public void setEnsure_html_response(boolean ensure_html_response)
	  {
	      this._ensure_html_response = ensure_html_response;
	  }

	  /**
	   * Sets the value of field 'set_locale'.
	   * 
	   * @param set_locale the value of field 'set_locale'.
	   */
	  public void setSet_locale(boolean set_locale)
	  {
	      this._set_locale = set_locale;
	  }

	  /**
	   * Sets the value of field 'soap_preprocessing'.
	   * 
	   * @param soap_preprocessing the value of field 'soap_preprocessing'.
	   */
	  public void setSoap_preprocessing(boolean soap_preprocessing)
	  {
	      this._soap_preprocessing = soap_preprocessing;
	  }

	  /**
	   * Sets the value of field 'sxforms'.
	   * 
	   * @param sxforms the value of field 'sxforms'.
	   */
	  public void setSxforms(Sxforms sxforms)
	  {
	      this._sxforms = sxforms;
	  }


}
