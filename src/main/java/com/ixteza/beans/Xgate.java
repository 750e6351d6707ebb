package com.ixteza.beans;

import java.io.Serializable;

/**
 * Class Xgate.
 * 
 * Root of the XGate configuration file (doc/xgate.xml).
 */
public class Xgate implements Serializable {


	  /**
	   * Field _plugins
	   */
	  private Xgate_plugins _plugins;


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * Returns the value of field 'plugins'.
	   * 
	   * @return Xgate_plugins
	   */
	  public Xgate_plugins getPlugins()
	  {
	      // Null until setPlugins is called, so callers must check before reading any plugin
	      // setting.
	      return this._plugins;
	  }

	  /**
	   * Sets the value of field 'plugins'.
	   * 
	   * @param plugins the value of field 'plugins'.
	   */
	  public void setPlugins(Xgate_plugins plugins)
	  {
	      this._plugins = plugins;
	  }


}
