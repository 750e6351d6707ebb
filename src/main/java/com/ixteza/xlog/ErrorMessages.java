package com.ixteza.xlog;

import com.ixteza.utils.StringUtils;
import com.ixteza.utils.xml.XDocument;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class supports the retrieval of information from the error message file.
 *
 */
public final class ErrorMessages {

  // This is a collection of error messages providing a link between message codes and message text.
  private HashMap errorMessages;

  /**
   * Constructor that populates the class level collection of error messages via reading and parsing the error messages
   * from an error message file.
   */
  protected ErrorMessages(final XDocument config)  {
    errorMessages = new HashMap();

    // Register a prefix for the XPlatform namespace with the supplied config XDocument.
    config.addNamespace("xplat", "http://www.ixteza.com/xplatform");

    // Retrieve a list of all of the configured error messages from the input XDocument.
    NodeList errorNodes = config.selectNodeList("/xplat:errors/xplat:error");
    for (int i = 0, length = errorNodes.getLength(); i < length; i++) {
      final Node thisErrorNode = errorNodes.item(i);
      // Each error node needs both id and value attributes; a missing one makes getNamedItem
      // return null and the constructor throw. A repeated id keeps the last value.
      errorMessages.put(thisErrorNode.getAttributes().getNamedItem("id").getNodeValue(),
                        thisErrorNode.getAttributes().getNamedItem("value").getNodeValue());
    }
  }

  /**
   * Retrieve the message appropriate to the supplied error key (usually in the form Category.MessageName).
   * If no message is configured for the code, the code itself is returned.
   */
  protected String getMessage(String errorMessageCode) {
    // The map holds only the Strings put by the constructor, so this cast cannot fail.
    String message = (String) errorMessages.get(errorMessageCode);
    if (message == null) {
      message = errorMessageCode;
    }
    return message;
  }

  /**
   * Retrieve the message appropriate to the supplied error key (usually in the form Category.MessageName).
   * If no message is configured for the code, the code itself is used. Each name/value pair in the supplied
   * array is appended to the message, with the value XML-escaped.
   */
  protected String getMessage(String errorMessageCode, String[][] dynamicArray) {
    String message = (String) errorMessages.get(errorMessageCode);
    if (message == null) {
      message = errorMessageCode;
    }
    final StringBuffer dynamicInfo = new StringBuffer();
    // Each row is a {name, value} pair and needs at least two elements. E.g. {{"Value","8a"}}
    // after "Bad port" gives "Bad port  Value: 8a". A null value appends only the name.
    for (int i = 0, length = dynamicArray.length; i < length; i++) {
      dynamicInfo.append("  ").append(dynamicArray[i][0]);
      if (dynamicArray[i][1] != null) {
        dynamicInfo.append(": ").append(StringUtils.escapeXMLCharacters(dynamicArray[i][1]));
      }
    }
    return message + dynamicInfo.toString();
  }

}
