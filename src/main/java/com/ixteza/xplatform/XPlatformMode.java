/*
 * Defines a closed set of three modes, each pairing an int type with its string name, plus a
 * name-keyed table that backs both enumeration and parsing with valueOf.
 */
package com.ixteza.xplatform;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * represents the modes used by the xplatform
 */
public final class XPlatformMode implements Serializable
{	
	public static final int STATIC_TYPE = 0;
	public static final XPlatformMode STATIC =
		new XPlatformMode(STATIC_TYPE, "static");
	
	public static final int ON_DEMAND_TYPE = 1;
	public static final XPlatformMode ON_DEMAND =
		new XPlatformMode(ON_DEMAND_TYPE, "on-demand");
	
	public static final int DYNAMIC_TYPE = 2;
	public static final XPlatformMode DYNAMIC =
		new XPlatformMode(DYNAMIC_TYPE, "dynamic");

	/**
	 * Declared after the three constants, so static initialisation has already built them when
	 * init() runs and the table holds no nulls.
	 */
	private static Hashtable memberTable = init();

    private int type = -1;
    private String stringValue;
	
	private XPlatformMode(int type, String stringValue)
	{
		this.type = type;
        this.stringValue = stringValue;		
	}
	
	public static Enumeration enumerate()
	{
		return memberTable.elements();
	}
	
	public int getType()
	{
		return type;
	}

    private static Hashtable init() 	
    {
		Hashtable members = new Hashtable();
		members.put("static", STATIC);
		members.put("on-demand", ON_DEMAND);
		members.put("dynamic", DYNAMIC);
		return members;
	}
	
	public String toString()
	{
		return stringValue;
	}
	
	/**
	 * Lookup is an exact, case-sensitive key match: "on-demand" returns ON_DEMAND, while
	 * "On-Demand" or null throws IllegalArgumentException, since Hashtable.get rejects a null key.
	 */
	public static XPlatformMode valueOf(String string)
	{
		Object obj = null;
		if (string != null)
			obj = memberTable.get(string);
		if (obj == null)
		{
			String err = "'" + string + "' is not a valid XPlatformMode";
			throw new IllegalArgumentException(err);
		}
		return (XPlatformMode) obj;
	}
}
