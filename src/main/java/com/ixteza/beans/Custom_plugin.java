package com.ixteza.beans;

import java.io.Serializable;

/**
 * Class Custom_plugin.
 * 
 * A custom XGate plugin: the class named by runtime_instance
 * implements com.ixteza.xgate.XGatePlugin.
 */
public class Custom_plugin implements Serializable {


	  /**
	   * Field _name
	   */
	  private String _name;

	  /**
	   * Field _priority
	   */
	  private int _priority;

	  /**
	   * Field _runtime_instance
	   */
	  private String _runtime_instance;


	  //-----------/
	  //- Methods -/
	  //-----------/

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
	   * Returns the value of field 'priority'.
	   * 
	   * @return int
	   */
	  public int getPriority()
	  {
	      // Priority is a primitive int, so an instance whose priority was never set reads as 0.
	      return this._priority;
	  }

	  /**
	   * Returns the value of field 'runtime_instance'.
	   * 
	   * @return String
	   */
	  public String getRuntime_instance()
	  {
	      // The value is stored as given. Nothing here checks that it names a loadable class.
	      return this._runtime_instance;
	  }

	  /**
	   * Sets the value of field 'name'.
	   * 
	   * @param name the value of field 'name'.
	   */
	  public void setName(String name)
	  {
	      // No null or empty check is made on the name.
	      this._name = name;
	  }

	  /**
	   * Sets the value of field 'priority'.
	   * 
	   * @param priority the value of field 'priority'.
	   */
	  public void setPriority(int priority)
	  {
	      this._priority = priority;
	  }

	  /**
	   * Sets the value of field 'runtime_instance'.
	   * 
	   * @param runtime_instance the value of field 'runtime_instance'.
	   */
	  public void setRuntime_instance(String runtime_instance)
	  {
	      this._runtime_instance = runtime_instance;
	  }


}
