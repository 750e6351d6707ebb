/*
 * Plugin that fills the eForm's Language control value from the browser locale when the form has
 * none, and does nothing on output. It also provides a static helper that works out a decoded base
 * URI for the first node of a node list.
 */
package com.ixteza.xgate;

import com.ixteza.utils.FileUtils;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xml.dtm.ref.DTMNodeProxy;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetLocalePlugin implements XGatePlugin 
{
	public void processInput(XDocument input, HttpServletRequest request, HttpServletResponse response) 
	{
		input.addNamespace("mvc", "http://www.ixteza.com/mvc");
		// Example: a request locale en_US becomes "en-US".
		String localeValue = request.getLocale().toString();
		localeValue = localeValue.replace('_', '-'); //input preferred format is en-US
		Element langElem = (Element)input.selectSingleNode("/mvc:eForm/mvc:Control/mvc:Language");
		if(langElem == null)
		{		
			// Created in the mvc namespace with no prefix so that the mvc:Language path matches it
			// on later lookups.
			langElem = input.getDocument().createElementNS("http://www.ixteza.com/mvc", "Language");
			
			Node control = input.selectSingleNode("/mvc:eForm/mvc:Control");
			// With no Control element the new Language element is never attached, and the document
			// is left unchanged.
			if(control != null)
			{
				control.appendChild(langElem);
				DOMUtils.setText(langElem, localeValue);
			}
		}
		else if (DOMUtils.getText(langElem).equals(""))
			DOMUtils.setText(langElem, localeValue);
	}

	public void processOutput(XDocument output, HttpServletRequest request, HttpServletResponse response) 
	{
		//intentionally empty
	}
	
	// Returns the decoded base URI of the first node in the list, falling back
	// to the DTM document base URI, or null if neither is available.
	static public String getBaseURI(NodeList nl)
	{
		String uri = null;
		
		try
		{
			// An empty list makes item(0) null; the resulting exceptions are caught in both tries
			// and the method returns null.
			uri = (nl.item(0)).getBaseURI();
		} catch(Throwable t)
		{;}
		
		if(uri == null)
		{
			try
			{
				DTMNodeProxy proxy = (DTMNodeProxy)nl.item(0);
				uri = proxy.getDTM().getDocumentBaseURI();
			} catch(Throwable t)
			{;}
		}
		
		if(uri != null)
		{
			uri = FileUtils.stripPath(uri);
			if(uri.startsWith("file:///"))
				uri = uri.substring(8);
			
			try
			{
				uri = URLDecoder.decode(uri, "UTF-8");
			} catch (UnsupportedEncodingException uee)
			{;}
		}
		
		return(uri);
	}
}
