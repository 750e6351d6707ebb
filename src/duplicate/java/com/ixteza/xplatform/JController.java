/*
 * Runs an abstract MVC controller over "mvc:eForm" messages. init compiles XPath queries against
 * the mvc namespace. execute splits each request into detached Data content and Control
 * parameters, calls the subclass's handleRequest, then writes the returned data back into the same
 * message and sets that message as the response. The page and session helpers read state that
 * execute stores, so they work only once execute has begun.
 */
package com.ixteza.xplatform;

import com.ixteza.engine.Engine;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xcache.Cache;
import com.ixteza.xpath.XPath;
import com.ixteza.xpath.XPathFactory;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * JController is a Java controller for MVC requests.
 */
public abstract class JController implements Engine {

  private XAgentCallback agent;
  private XPath getData;
  private XPath getAction;
  private XPath getPage;
  private XPath getControlValues;
  /**
   * Both fields are overwritten by each execute call, so the helpers always refer to the most
   * recent request.
   */
  private RequestIdentification requestID;
  private XDocument requestMsg;

  /**
   * Initialise the controller
   */
  public void init(XDocument logicsheet, XAgentCallback callback){
    agent = callback;

    // Setup xpath values
    XPathFactory xpf = XPathFactory.newInstance();
    xpf.addNamespace("mvc", "http://www.ixteza.com/mvc");
    getData =
      xpf.newXPath("/mvc:eForm/mvc:Data");
    getAction =
      xpf.newXPath("/mvc:eForm/mvc:Control/mvc:action");
    getPage =
      xpf.newXPath("/mvc:eForm/mvc:Control/mvc:Page");
    // Selects every Control child except action, Page and Controller; these become the parameter
    // map passed to handleRequest.
    getControlValues =
      xpf.newXPath("/mvc:eForm/mvc:Control/" +
                   "*[(local-name() != 'action') and " +
                   "(local-name() != 'Page') and " +
                   "(local-name() != 'Controller')]");
  }

  /**
   * Process a request.
   */
  public void execute(RequestIdentification requestID,
                      XDocument msg, XDocument response,
                      String action){
    this.requestID = requestID;
    this.requestMsg = msg;

    // Get data from model
    Node dataElem = getData.selectSingleNode(msg.getDocument());
    // Only the first child of Data is detached and handed over; any later siblings stay in the
    // message.
    Node dataContent = dataElem.getFirstChild();
    XDocument requestData = null;
    if (dataContent != null) {
      dataElem.removeChild(dataContent);
      requestData = new XDocument(dataContent);
    } else {
      requestData = new XDocument();
    }

    // Get parameters from control
    NodeList values = getControlValues.selectNodeList(msg.getDocument());
    Map controlParams = new HashMap();
    // Keys are local names, so if two elements share a name, the later one's text overwrites the
    // earlier.
    for (int i=0; i<values.getLength(); i++) {
      Node value = values.item(i);
      controlParams.put(value.getLocalName(), DOMUtils.getText(value));
    }

    // Delegate to the handler
    XDocument responseData =
      handleRequest(requestData, controlParams,
                    getAction.selectString(msg.getDocument()));

    // Update data
    if (responseData.getRootNode() != null) {
      // The response root belongs to another document, so it must be deep-imported before it can
      // be appended under Data.
      dataElem.appendChild(dataElem.getOwnerDocument().importNode(
                                                                  responseData.getRootNode(), true));
    }

    // The response is the request message itself, carrying the new Data and any Page set by
    // setNextPage.
    response.setDocument(msg.getDocument());
  }

  /**
   * Free the engine
   */
  public void freeEngine() {
  }

  /**
   * Handle request
   */
  protected abstract XDocument handleRequest(XDocument requestData,
                                             Map controlParams,
                                             String action);

  /**
   * Send a request to render the next page
   */
  protected void setNextPage(String nextPage) {

    String page = nextPage;

    // add .xsl if it's not there
    if (! page.endsWith(".xsl")) {
      // For example, "home" becomes "home.xsl", while "home.xsl" is left unchanged.
      page = page + ".xsl";
    }

    Node pageElem = getPage.selectSingleNode(requestMsg.getDocument());
    DOMUtils.setText(pageElem, page);
  }

  /**
   * Gets the page that will be rendered next.
   */
  protected String getNextPage() {
    String page = getPage.selectString(requestMsg.getDocument());

    // strip .xsl
    if (page.endsWith(".xsl")) {
      // For "home.xsl" the length is 8, so substring(0, 4) yields "home".
      return page.substring(0, page.length()-4);
    } else {
      return page;
    }
  }

  /**
   * Get the session id of this request
   */
  protected String getSessionId() {
    return requestID.getSessionId();
  }

  /**
   * Get the session cache
   */
  protected Cache getSession() {
    return agent.getXPlatformCallback().getCacheManager().getSessionCacheManager().getSessionCache(getSessionId());
  }
}
