package com.ixteza.xgate;

/**
 * Holds one custom XGate plugin: its name, its priority and its instance.
 * Containers sort by priority, lowest first (priorities below 50 run before
 * the built-in plugins, the others after them).
 */
public class PluginContainer implements Comparable
{
	private String name;
	private int priority;
	private XGatePlugin plugin;

	/**
	 * Orders on priority alone, so equal priorities compare as 0. Throws ClassCastException if o
	 * is not a PluginContainer.
	 */
	public int compareTo(Object o)
	{
		int other = ((PluginContainer)o).getPriority();
		return (priority < other) ? -1 : ((priority == other) ? 0 : 1);
	}

/***************************************************************************
 * GETTERS AND SETTERS
 **************************************************************************/
	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final void setPriority(int priority)
	{
		this.priority = priority;
	}

	public final XGatePlugin getPlugin()
	{
		return plugin;
	}

	public final void setPlugin(XGatePlugin plugin)
	{
		this.plugin = plugin;
	}
}
