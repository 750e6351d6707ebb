/*
 * Reads an optional xg:HttpHeader element out of an incoming XML request and keeps its settings
 * for the HTTP call that follows. parseHeader detaches the header from the request and builds the
 * target URL through reconstructUrl. It then records the request method, the action and name/value
 * attributes, plus optional host, port, realm and credential values from an xg:security block. The
 * exists and hasSecurityInfo flags tell callers which of these fields were filled. Call
 * parseHeader before reading any getter.
 */
package com.ixteza.xgate;

import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XGateHTTPHeader 
{
/***************************************************************************
 * SECTION: STATIC VARIABLES
 **************************************************************************/
	private static final String DEFAULT_REQUEST_METHOD = "POST";


/***************************************************************************
 * SECTION: INSTANCE VARIABLES
 **************************************************************************/
	// HTTP Header Variables
	private boolean exists	= false;	//-- header exists in request

	/**
	 * Stays empty until a parsed header yields a non-empty URL.
	 */
	private String  url              = "";
	private String  action           = "";
	private String  requestMethod    = DEFAULT_REQUEST_METHOD;
	/**
	 * Maps attribute name to text value. parseHeader adds entries without clearing earlier ones,
	 * and a repeated name keeps the last value put.
	 */
	private Hashtable attributes = new Hashtable(); 

	// HTTP Header Security Variables
	private boolean hasSecurityInfo = false;
	/**
	 * The security fields are only set when an xg:security element is present; check
	 * hasSecurityInfo before using them.
	 */
	private boolean preemptive;
	private String  host;
	/**
	 * Stays 0, or keeps its earlier value, when the port text is not a whole number.
	 */
	private int	    port;
	private String  realm;
	private String  username;
	private String  password;
	private String  client;


/***************************************************************************
 * SECTION: UTILITY METHODS
 **************************************************************************/
	/*
	** Builds the target URL from the current URL, the header's url override
	** (replaced or appended) and any URL parameters
	*/
	private String reconstructUrl(String currentUrl, XDocument httpHdr, String mergeOption)
	{
		String newURL = currentUrl;

		String overrideUrl = httpHdr.selectString("/xg:HttpHeader/xg:url");
		if (overrideUrl != null && !overrideUrl.equals("")) {
			if (mergeOption.equals("replace")) {
				newURL = overrideUrl;
			} else {
				newURL += overrideUrl;
			}
		}

        NodeList urlParams = httpHdr.selectNodeList("/xg:HttpHeader/xg:params/xg:param");

        // "?" is added only when there is at least one param, so a header without params leaves
        // the URL with no query string.
        if (urlParams.getLength() > 0) {
            newURL += "?";
        }

        for (int i = 0; i < urlParams.getLength(); i++)
        {
            if(i != 0) {
                newURL += "&";
            }

            Element param = (Element)urlParams.item(i);

            try {
                // Names and values are form-encoded one by one, so spaces become "+" and reserved
                // characters become %XX escapes.
                newURL += URLEncoder.encode(param.getAttribute("name"), "UTF-8");
                newURL += "=";
                newURL += URLEncoder.encode(DOMUtils.getText(param), "UTF-8");
            } catch (UnsupportedEncodingException uee) {;}
        }

        return newURL;
	}

/***************************************************************************
 * SECTION: INSTANCE METHODS
 **************************************************************************/

	public boolean parseHeader(XDocument request, String currentUrl, String currentAction)
	{
		String overrideUrl = null;
		String overrideMethod = null;
		String overrideAction = null;
		String urlMergeOption = null;
		XDocument xgHttpHdr = null;
		int numHdrAttribs = 0;

		// Resets the flag and action on each call so a request without a header does not report
		// data from an earlier one.
		exists = false;
		action = currentAction ;

		try {
			request.addNamespace("xg", "http://www.ixteza.com/xgate");

			if (request.selectSingleNode("//xg:HttpHeader") != null) {
				xgHttpHdr = new XDocument(request.selectSingleNode("//xg:HttpHeader"));
				// Removes the header from the request so the document passed on no longer carries
				// it.
				request.selectSingleNode("//xg:HttpHeader").getParentNode().removeChild(request.selectSingleNode("//xg:HttpHeader"));
			}

			/*
			** LOAD HTTP HEADER INFO
			*/
			if (xgHttpHdr != null) {
				xgHttpHdr.addNamespace("xg", "http://www.ixteza.com/xgate");

				urlMergeOption = xgHttpHdr.selectString("/xg:HttpHeader/xg:url/@merge_option");

				// The result starts from currentUrl, so url is set whenever a header exists and
				// currentUrl is non-empty, even with no override.
				overrideUrl = reconstructUrl(currentUrl, xgHttpHdr, urlMergeOption);

				if (overrideUrl != null && !overrideUrl.equals("")) {
					url = overrideUrl;
				}

				overrideMethod = xgHttpHdr.selectString("/xg:HttpHeader/xg:url/@request_method");
				if (overrideMethod != null && !overrideMethod.equals("")) {
					requestMethod = overrideMethod;
				}

				overrideAction = xgHttpHdr.selectString("/xg:HttpHeader/xg:url/@action");
				// Only null is rejected here, so an empty action attribute can replace
				// currentAction; method and URL also ignore empty values.
				if (overrideAction != null) {
					action = overrideAction;
				}

				// Load HTTP Header Attributes
				numHdrAttribs = xgHttpHdr.selectNodeList("/xg:HttpHeader/xg:attributes/xg:attribute").getLength();
				// XPath positions start at 1, so the loop runs from 1 up to the count.
				for (int i = 1; i <= numHdrAttribs; i++) {
					attributes.put(xgHttpHdr.selectString("/xg:HttpHeader/xg:attributes/xg:attribute[" + i + "]/@name"), // attribute name
					xgHttpHdr.selectString("/xg:HttpHeader/xg:attributes/xg:attribute[" + i + "]") ); // attribute value
				}

				// SET HEADER DETECTED
				exists = true;

				// Load Security Header Info
				if (xgHttpHdr.selectSingleNode("/xg:HttpHeader/xg:security") != null) {

					// Boolean.valueOf yields true only for the text "true" in any case; a missing
					// attribute gives false.
					preemptive = Boolean.valueOf(xgHttpHdr.selectString("/xg:HttpHeader/xg:security/@preemptive")).booleanValue();
					host     = xgHttpHdr.selectString("/xg:HttpHeader/xg:security/xg:host");
					try {
						port     = Integer.parseInt(xgHttpHdr.selectString("/xg:HttpHeader/xg:security/xg:port"));
					} catch (NumberFormatException nfe) {;}
					realm    = xgHttpHdr.selectString("/xg:HttpHeader/xg:security/xg:realm");
					username = xgHttpHdr.selectString("/xg:HttpHeader/xg:security/xg:username");
					password = xgHttpHdr.selectString("/xg:HttpHeader/xg:security/xg:password");
					client    = xgHttpHdr.selectString("/xg:HttpHeader/xg:security/xg:client");

					hasSecurityInfo = true;
				}
			}
		} catch (Exception e) {
			// Any failure clears both flags, but fields already assigned before the failure keep
			// their new values.
			exists = false;
			hasSecurityInfo = false;
		}

		return exists;
	}

	/**
	 * Given an attribute name, returns the value for that attribute. If this XGate Header is not present, or the
	 * attribute is not found, returns null;
	 *
	 * @return the value of the attribute, or null if this XGate header is not present or the attribute is not in
	 *         the attribute list.
	 * @param attribName the name of the attribute to look for
	 */
	public String getAttributeValue(String attribName)
	{
		if (attributes.containsKey(attribName)) {
			return (attributes.get(attribName)).toString();
		}

		return null;
	}


/***************************************************************************
 * GETTERS
 **************************************************************************/
	public boolean exists() { return exists;}

	public String getUrl() { return url; }

	public String getAction() { return action; }

	public String getRequestMethod() { return requestMethod; }

	/**
	 * Returns the internal table itself, so changes made through it affect later getAttributeValue
	 * calls.
	 */
	public Hashtable getAttributes() { return attributes; }

	public boolean hasSecurityInfo() { return hasSecurityInfo; }

	public boolean usePreemptive() { return preemptive; }

	public String getHost() { return host; }

	public int getPort() { return port; }

	public String getRealm() { return realm; }

	public String getUsername() { return username; }

	public String getPassword() { return password; }

	public String getClient() { return client; }

}
