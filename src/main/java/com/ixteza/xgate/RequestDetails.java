/*
 * Carries the values gathered for one request: the message document, the action and XGate action,
 * whether the output is HTML, and a list of references. It has no logic of its own; values are
 * stored and returned as given.
 */
package com.ixteza.xgate;

import com.ixteza.utils.xml.XDocument;

import java.util.List;

class RequestDetails 
{
	private XDocument message;
	private String action;
	private String xgateAction;
	private boolean isHTML;
	private List xgfXgaRefs;
	
	
	public XDocument getMessage() 
	{
		return message;
	}
	
	public void setMessage(XDocument message) 
	{
		this.message = message;
	}
	
	public String getAction() 
	{
		return action;
	}
	
	public void setAction(String action) 
	{
		this.action = action;
	}
	
	public String getXgateAction() 
	{
		return xgateAction;
	}
	
	public void setXgateAction(String xgateAction) 
	{
		this.xgateAction = xgateAction;
	}
	
	public boolean getIsHTML() 
	{
		return isHTML;
	}
	
	public void setIsHTML(boolean isHTML) 
	{
		this.isHTML = isHTML;
	}

	public List getXgfXgaRefs() 
	{
		return xgfXgaRefs;
	}
	
	public void setXgfXgaRefs(List xgfXgaRefs) 
	{
		this.xgfXgaRefs = xgfXgaRefs;
	}
}
