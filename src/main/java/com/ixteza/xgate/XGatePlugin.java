package com.ixteza.xgate;

import com.ixteza.utils.xml.XDocument;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementations are created by class name through Class.newInstance, so they need a public
 * no-arg constructor. One instance serves every request.
 */
public interface XGatePlugin 
{
	/**
	 * Called after XGate loads the eform and before it is processed by the xclient.
	 * Naming constraints: /mvc:eForm/mvc:Control/mvc:Form entry will contain the form_name as specified in the .mvc file,
	 * /mvc:eForm/mvc:Control/mvc:Action has current xgate/eform action
	 * Namespace 'mvc' will be defined in the XDocument passed
	 */
	public void processInput(XDocument input, HttpServletRequest request,
			HttpServletResponse response);
	
	/**
	 * Called before the eform is saved and after the style sheet transform, only gets called if the xform:Report tag not specified or if
	 * the determined framework output is html
	 */
	public void processOutput(XDocument output, HttpServletRequest request,
			HttpServletResponse response);
}
