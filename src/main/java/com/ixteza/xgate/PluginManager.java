/*
 * Loads the custom plugins listed in the XGate configuration, creating each one by reflection from
 * its class name. Priority splits them into two groups: below 50 they go into the pre list, 50 and
 * above into the post list. Each list is sorted in PluginContainer's natural order and kept as an
 * array.
 */
package com.ixteza.xgate;

import com.ixteza.beans.Custom_plugin;
import com.ixteza.beans.Xgate;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformException;

import java.util.ArrayList;
import java.util.Collections;

public class PluginManager 
{
	
	private PluginContainer[] prePlugins;
	private PluginContainer[] postPlugins;
	private XLog log;
	
	
	public PluginManager(Xgate xgateConfig, XLog log) 
	{
		this.log = log;
		
		// Any missing configuration level leads to the else branch, so the getters return empty
		// arrays rather than null.
		if (xgateConfig != null && xgateConfig.getPlugins() != null && xgateConfig.getPlugins().getCustom_plugins() != null)
		{
			int pluginsCount = xgateConfig.getPlugins().getCustom_plugins().getCustom_pluginCount();
			ArrayList prePluginsList = new ArrayList();
			ArrayList postPluginsList = new ArrayList();
	
			for (int i = 0; i < pluginsCount; i++)
			{
				Custom_plugin cp = (Custom_plugin)xgateConfig.getPlugins().getCustom_plugins().getCustom_plugin(i);
				PluginContainer cont = new PluginContainer();
				
				cont.setName(cp.getName());
				cont.setPriority(cp.getPriority());
				// A failed instantiation throws out of the constructor, so one bad class name
				// stops the whole manager from being built.
				cont.setPlugin(getPluginInstance(cp.getRuntime_instance()));
	
				// Example: priorities 10, 49, 50 and 90 put 10 and 49 in the pre group and 50 and
				// 90 in the post group.
				if (cont.getPriority() < 50)
					prePluginsList.add(cont);
				else
					postPluginsList.add(cont);
			}
	        
	        // Sorting relies on PluginContainer being Comparable; the order within each group
	        // comes from its compareTo.
	        Collections.sort(prePluginsList);
			Collections.sort(postPluginsList);
			
			prePlugins = (PluginContainer[])prePluginsList.toArray(new PluginContainer[prePluginsList.size()]);
			postPlugins = (PluginContainer[])postPluginsList.toArray(new PluginContainer[postPluginsList.size()]);
			
			if (log.isDebug("XGate")){
				log.debug("XGate", "XPlatform.XGate.PluginManager.Initialised", 
							   new String[][] { { "plugin count", "" + pluginsCount } });
			}
		} 
		else
		{
			prePlugins = new PluginContainer[0];
			postPlugins = new PluginContainer[0];
		}

	}
	
	private XGatePlugin getPluginInstance(String className)
	{
		try
		{
			Class cls = Class.forName(className);
			// The class needs a public no-argument constructor, and it must implement XGatePlugin
			// or the cast fails.
			XGatePlugin plugin = (XGatePlugin)cls.newInstance();
			
			return plugin;
			
		} catch (ClassNotFoundException cnfe)
		{
			log.fatal("XGate", "XPlatform.XGate.PluginManager.PluginNotFound", cnfe);
			throw new XPlatformException("Error creating custom xgate plugin: " + className, cnfe);
		} catch (InstantiationException ie)
		{
			log.fatal("XGate", "XPlatform.XGate.PluginManager.PluginCreationError", ie);
			throw new XPlatformException("Error creating custom xgate plugin " + className, ie);
		} catch (ClassCastException cce)
		{
			log.fatal("XGate", "XPlatform.XGate.PluginManager.PluginCreationError", cce);
			throw new XPlatformException("Error creating custom xgate plugin " + className, cce);
		} catch (IllegalAccessException iae)
		{
			log.fatal("XGate", "XPlatform.XGate.PluginManager.PluginCreationError", iae);
			throw new XPlatformException("Error creating custom xgate plugin " + className, iae);
		}
	}

/***************************************************************************
 * GETTERS
 **************************************************************************/
	public final PluginContainer[] getPrePlugins()
	{
		// Returns the internal array, not a copy.
		return prePlugins;
	}


	public final PluginContainer[] getPostPlugins()
	{
		return postPlugins;
	}

}
