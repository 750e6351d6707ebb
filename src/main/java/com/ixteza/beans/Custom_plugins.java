package com.ixteza.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class Custom_plugins.
 * 
 */
public class Custom_plugins implements Serializable {


	  /**
	   * Field _custom_pluginList
	   */
	  private ArrayList _custom_pluginList;


	  //----------------/
	  //- Constructors -/
	  //----------------/

	  public Custom_plugins()
	  {
	      super();
	      // The list is created eagerly, so on an empty instance the count is 0 and the array
	      // getter returns an empty array.
	      _custom_pluginList = new ArrayList();
	  }


	  //-----------/
	  //- Methods -/
	  //-----------/

	  /**
	   * Method addCustom_plugin
	   * 
	   * @param vCustom_plugin
	   */
	  public void addCustom_plugin(Custom_plugin vCustom_plugin)
	  {
	      // Null entries and duplicates are accepted, and the list keeps insertion order.
	      _custom_pluginList.add(vCustom_plugin);
	  }

	  /**
	   * Method getCustom_plugin
	   * 
	   * @param index
	   */
	  public Custom_plugin getCustom_plugin(int index)
	      throws java.lang.IndexOutOfBoundsException
	  {
	      //-- check bounds for index
	      if ((index < 0) || (index >= _custom_pluginList.size())) {
	          // Valid indexes run from 0 to count minus 1.
	          throw new IndexOutOfBoundsException();
	      }
	      
	      return (Custom_plugin) _custom_pluginList.get(index);
	  }

	  /**
	   * Method getCustom_plugin
	   */
	  public Custom_plugin[] getCustom_plugin()
	  {
	      int size = _custom_pluginList.size();
	      Custom_plugin[] mArray = new Custom_plugin[size];
	      for (int index = 0; index < size; index++) {
	          // The array is new, so changing it does not alter the list. The plugin objects
	          // themselves are shared.
	          mArray[index] = (Custom_plugin) _custom_pluginList.get(index);
	      }
	      return mArray;
	  }

	  /**
	   * Method getCustom_pluginCount
	   */
	  public int getCustom_pluginCount()
	  {
	      return _custom_pluginList.size();
	  }


}
