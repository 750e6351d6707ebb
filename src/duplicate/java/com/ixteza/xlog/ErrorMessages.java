package com.ixteza.xlog;

import com.ixteza.utils.StringUtils;
import com.ixteza.utils.xml.XDocument;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ErrorMessages manages the retrieval of error messages to aid in debugging.
 */

public final class ErrorMessages {

	/**
	 * Error messages keyed by error code.
	 */
	private HashMap errorMessages = new HashMap();

	/**
	 * Creates the error messages Map from the errors config document.
	 *
	 * @param config XDocument holding the error definitions
	 */
	protected ErrorMessages (XDocument config) {

		int i,length;

		// The prefix has to be registered before the "xplat:" path below is evaluated.
		config.addNamespace("xplat","http://www.ixteza.com/xplatform");

		NodeList errorNodes = config.selectNodeList("/xplat:errors/xplat:error");
		length = errorNodes.getLength();
		for (i=0; i<length;i++){
			Node thisErrorNode = errorNodes.item(i);
			// Every error element needs both "id" and "value" attributes; if one is missing,
			// getNamedItem gives null and construction throws NullPointerException. When an id is
			// repeated, the later element's value replaces the earlier one.
			this.errorMessages.put(thisErrorNode.getAttributes().getNamedItem("id").getNodeValue(),
			                       thisErrorNode.getAttributes().getNamedItem("value").getNodeValue());
		}
	}


	/**
	 * Retrieves the error message for the code.
	 * If the message cannot be found in the store, then the code itself is returned.
	 *
	 * @param errorMessageCode the error code we need to retrieve an error message for
	 * @return the error message that corresponds to the error code
	 */
	protected String getMessage(String errorMessageCode) {
		String message = (String) this.errorMessages.get(errorMessageCode);
		// An unknown code falls back to the code itself. A null code gives back null.
		if (message == null) {
			message = errorMessageCode;
		}
		return message;
	} // ErrorMessages.getMessage()


	/**
	 * Retrieves the error message for the code & dynamic information.
	 * The dynamic information is passed as a 2d array.  This array consists of "placeholder"+"info" pairs.
	 * If the message cannot be found in the store, then the code itself is used as the message.
	 *
	 * @param errorMessageCode the error code we need to retrieve an error message for
	 * @param dynamicArray passed as a 2d array - "placeholder"+"info" pairs
	 * @return the error message that corresponds to the error code
	 */
	protected String getMessage(String errorMessageCode, String[][] dynamicArray) {

		String message = (String) this.errorMessages.get(errorMessageCode);
		if (message == null) {
			message = errorMessageCode;
		}

		// concatenate the dynamic info
		StringBuffer dynamicInfo = new StringBuffer();
		int i = 0;
		int length = dynamicArray.length;
		// Every row needs at least two entries. A null value appends only the placeholder name.
		// Only the value is XML-escaped, never the name.
		for (i=0; i<length; i++) {
			dynamicInfo.append("  ").append(dynamicArray[i][0]);	// placeholder name
			if (dynamicArray[i][1] != null) {
				dynamicInfo.append(": ").append(StringUtils.escapeXMLCharacters(dynamicArray[i][1]));	// placeholder value
			}
		}

		// For example, "Not found" with {{"file", "x"}} gives "Not found  file: x".
		return (new StringBuffer().append(message).append(dynamicInfo.toString())).toString();

	} // ErrorMessages.getMessage()



}
