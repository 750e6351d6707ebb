/*
 * Holds one named, typed parameter read from an XML element: its name and type attributes and a
 * single content node. Either build it from an element node or fill it through the setters.
 */
package com.ixteza.xgate;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Param 
{
	
	private String name;
	private String type;
	private Node content;
	
	
	public Param () {}
	
	public Param (Node paramNode)
	{
		// A node that is not an element leaves name, type and content all null.
		if (paramNode.getNodeType() == Node.ELEMENT_NODE)
		{
			Element paramElem = (Element)paramNode;
			
			setName(paramElem.getAttribute("name"));
			setType(paramElem.getAttribute("type"));
			
			// Takes the first descendant element in document order; with none, the element's first
			// child, often a text node or null, is used instead.
			Node child = (Node)paramElem.getElementsByTagName("*").item(0);
			
			if (child == null)
				setContent(paramElem.getFirstChild());
			else
				setContent(child);
		}
	}
	
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final String getType()
	{
		return type;
	}
	
	public final void setType(String type)
	{
		this.type = type;
	}
	
	public final Node getContent()
	{
		return content;
	}
	
	public final void setContent(Node content)
	{
		this.content = content;
	}
	
}
