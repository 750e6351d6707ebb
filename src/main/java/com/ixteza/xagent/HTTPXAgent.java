/*
 * Forwards XML requests to an external HTTP endpoint through a Java2HTTP proxy, logging each
 * request and response when agent message logging is on for this agent's name. Only the
 * XDocument/XDocument overload talks to the proxy. The stream overloads parse their input into an
 * XDocument and route into it. An OutputStream response is produced by filling an XDocument and
 * then writing it with the shared DOMUtils serializer. freeXAgent shuts the proxy down.
 */
package com.ixteza.xagent;

import com.ixteza.beans.Node;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xgate.Java2HTTP;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformCallback;
import com.ixteza.xplatform.XPlatformMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTPXAgent is the proxy for the external HTTP service.
 *
 * It acts as a wrapper
 */
public class HTTPXAgent extends XAgent {

  private String protocol;
  private String url;
  private boolean httpHdrAllowed;
  private Java2HTTP proxy;
  private XLog log;

  public HTTPXAgent(XPlatformCallback xcb,
      String xagentName,
      String xagentLocation,
      String agentURL,
      PoolSettings poolSettings,
      Node      node,
      XPlatformMode mode
      ) {

    super(xcb, xagentName, xagentLocation, poolSettings);

    this.protocol = node.getProtocol();
    this.url = agentURL;
    // Boolean(String) is true only for "true" ignoring case, so "TRUE" enables headers while
    // "yes", an empty string or null leave them off.
    this.httpHdrAllowed = (new Boolean(node.getRuntime_http_hdr())).booleanValue();
    this.log = getXPlatformCallback().getXLog();
    this.proxy = new Java2HTTP(this);
  }

  @Override
  public boolean service(RequestIdentification requestID,
      XDocument request,
      XDocument response,
      String   action) {

    if ( log.doAgentMessage(getXAgentName()) ) {
      log.logAgentMessage(getXAgentName(), request, "incoming", requestID);
    }

    // The proxy fills response in place and its outcome is not checked, so this overload returns
    // true whenever the call returns normally.
    proxy.sendXmlMessage(url, request, action, httpHdrAllowed, response, requestID);

    if ( log.doAgentMessage(getXAgentName()) ) {
      log.logAgentMessage(getXAgentName(), response, "outgoing", requestID);
    }

    return true;
  }

  @Override
  public boolean service(RequestIdentification requestID,
      InputStream request,
      OutputStream response,
      String   action) {

    // Chains through the XDocument/OutputStream overload, which in turn reaches the
    // XDocument/XDocument one.
    return service(requestID, new XDocument(request), response, action);
  }

  @Override
  public boolean service(RequestIdentification requestID,
      InputStream request,
      XDocument response,
      String   action) {

    return service(requestID, new XDocument(request), response, action);
  }

  @Override
  public boolean service(RequestIdentification requestID,
      XDocument request,
      OutputStream response,
      String   action) {

    try {
      XDocument result = new XDocument();
      boolean success = service(requestID, request, result, action);
      // Serialization runs only after the remote call has completed, so an IOException here yields
      // false even though the request was already sent.
      DOMUtils.getSerializer().serialize(result.getDocument(), response);
      return success;
    }
    catch (IOException e) {
      log.error(getXAgentName(), "xplatform.xagent.http.service", e, requestID);
      return false;
    }
  }

  @Override
  public String getXAgentType() {
    return "http_service";
  }

  @Override
  public void  freeXAgent() {
    proxy.shutdown();
  }
}
