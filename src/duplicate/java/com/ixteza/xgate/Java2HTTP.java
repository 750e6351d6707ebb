package com.ixteza.xgate;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.StringUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.messaging.Message;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
  * Java2HTTP - generic interface between Java object for request/response exchange in XML 
  *
  */
public class Java2HTTP {
	/**
	 * Prefix for the log source and for the faultactor text, e.g. "XGate : " followed by the agent
	 * name.
	 */
	private static final String LOG_ID = "XGate : "; 
	private static final String FAULT_STATUS_FAILED = "FAILED";
	private static final String DEFAULT_REQUEST_METHOD = "POST"; // if no X-Header is present, DEFAULT_REQUEST_METHOD is used.
	private static final String UID_NAME = "uid";
	private static final String PWD_NAME = "pwd";
	/**
	 * Header attributes are logged as name-value pairs, each ended by this separator, e.g.
	 * "Accept-text/xml|Host-x|".
	 */
	private static final String ATTRIB_SEP = "|";
	private static final String ATTRIB_NAME_VALUE_SEP = "-";

	private XAgentCallback xagentCB;
	private XLog log;
	private String agentName;
	private HttpClient httpClient;
	
	/**
	 * Java2HTTP constructor
	 * The XLog and gateway name are taken from the passed agent callback
	 */
	public Java2HTTP(XAgentCallback xagentCB) {
		this.xagentCB = xagentCB;
		log = xagentCB.getXPlatformCallback().getXLog();
		agentName = xagentCB.getXAgentName();
		initSecurity();
	}
	
	/**
	 * Java2HTTP constructor
	 * A XLog and gateway name is passed to this Object
	 */
	public Java2HTTP(XLog log, String agentName) {
		this.log = log;
		this.agentName = agentName;
		initSecurity();
	}
	
	private void initSecurity() {
		// One multithreaded connection manager serves every call on this instance. Per-call state
		// lives in a fresh HttpState instead.
		MultiThreadedHttpConnectionManager connManager = new MultiThreadedHttpConnectionManager();
		httpClient = new HttpClient(connManager);
		// Either proxySet or http.proxySet set to exactly "true" turns the proxy on.
		// http.proxyPort must then parse as an int, or NumberFormatException is thrown from the
		// constructor.
		if(System.getProperty("proxySet") != null && System.getProperty("proxySet").equals("true") ||
				System.getProperty("http.proxySet") != null && System.getProperty("http.proxySet").equals("true") ) {
			httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort")));
			// Proxy credentials are added only when http.proxyUser is set. The realm may be null.
			if( System.getProperty("http.proxyUser") != null )
				httpClient.getState().setProxyCredentials(
						new AuthScope(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort")), System.getProperty("http.proxyRealm")), 
						new UsernamePasswordCredentials(System.getProperty("http.proxyUser"), System.getProperty("http.proxyPassword")));
		}
	
	}
	
	/**
	 * Sets NT credentials on the state when the xgate http header carries security info
	 * 
	 * @param xgHttpHdr
	 * @param method
	 * @param state
	 */
	private void setSecurity(XGateHTTPHeader xgHttpHdr, HttpMethod method, HttpState state) {
		if (xgHttpHdr.hasSecurityInfo()) {
			NTCredentials ntCredentials = new NTCredentials(xgHttpHdr.getUsername(), xgHttpHdr.getPassword(), xgHttpHdr.getClient(), xgHttpHdr.getRealm());
			// Credentials are scoped to the header's host, port and realm, so they are offered
			// only to that server.
			AuthScope authScope = new AuthScope(xgHttpHdr.getHost(), xgHttpHdr.getPort(), xgHttpHdr.getRealm());

			state.setCredentials(authScope, ntCredentials);	
			method.setDoAuthentication(true);
			// Preemptive mode sends the credentials with the first request instead of waiting for
			// a challenge.
			if (xgHttpHdr.usePreemptive()) {
				method.getHostAuthState().setPreemptive();
			}
			
		}
	}
	
	/**
	 * Sets the xgate http headers in the request header of the http request
	 * @param method
	 * @param xgHttpHdr
	 * @return a string of the header attribs for logging.
	 */
	private String setHttpRequestHeader(HttpMethod method, XGateHTTPHeader xgHttpHdr) {
		String httpHdrAttribsForLog = "";
		Object attribKey = null;
		String attribName = null;
		String attribValue = null;
		Hashtable headerAttribs = xgHttpHdr.getAttributes();
		Enumeration attribKeys = headerAttribs.keys();
		while(attribKeys.hasMoreElements()) {
			// Hashtable enumeration order is unspecified, so the order of the headers and the log
			// text can vary.
			attribKey = attribKeys.nextElement();
			attribName = attribKey.toString();
			attribValue = headerAttribs.get(attribKey).toString();
			// setRequestHeader replaces a header of the same name, including the action header
			// added earlier.
			method.setRequestHeader(attribName, attribValue);
			httpHdrAttribsForLog += method.getRequestHeader(attribName).getName() + ATTRIB_NAME_VALUE_SEP +
			                        method.getRequestHeader(attribName).getValue() + ATTRIB_SEP;
		}
		return httpHdrAttribsForLog;
	}
	
	/**
	 * Determines the soap credentials, if any,  in the xgate http headers.
	 * @param soapConn
	 * @param xgHttpHdr
	 * @return a string of the header attribs for logging.
	 */
	private String setSoapRequestHeader(SOAPHTTPConnection soapConn, XGateHTTPHeader xgHttpHdr) {
		String httpHdrAttribsForLog = "";
		String uid = xgHttpHdr.getUsername();
		String pwd = xgHttpHdr.getPassword();
		if (uid != null) {
			soapConn.setUserName(uid);
			httpHdrAttribsForLog += UID_NAME + ATTRIB_NAME_VALUE_SEP + uid + ATTRIB_SEP;
		}
		if( pwd != null) {
			soapConn.setPassword(pwd);
			// the password itself is masked in the log text
			httpHdrAttribsForLog += PWD_NAME + ATTRIB_NAME_VALUE_SEP + "****" + ATTRIB_SEP;
		}
		return httpHdrAttribsForLog;
	}
	
	/**
	 * Creates a hashtable for the http response headers and cookies
	 * @param httpHeaders
	 * @param cookies
	 * @return the http/soap response attribute list
	 */
	private Hashtable processHttpResponseHeader(Header[] httpHeaders, Cookie[] cookies) {
		Hashtable headers = new Hashtable();
		if (httpHeaders != null) {
			for (int i=0; i < httpHeaders.length; i++) {
				headers.put(httpHeaders[i].getName(), httpHeaders[i].getValue());  // xgate must use getValue() and setValue().  Other can use toString()
			}
		}
		if (cookies != null) {
			for (int i=0; i < cookies.length; i++) {
				// Cookies are added after headers, so a cookie with a header's name overwrites
				// that header.
				headers.put(cookies[i].getName(), cookies[i].getValue());  // xgate must use getValue() and setValue().  Other can use toString()
			}
		}
		return headers;
	}
	
	/**
	 * A non-200 response code is bad.
	 * 
	 * @param responseCode
	 * @param requestStr
	 * @param request
	 * @param response
	 * @param requestID
	 * @param method
	 * @return true if the response was bad and an error document was set on the response
	 */
	private boolean badHttpResponse(int responseCode, String requestStr, XDocument request, XDocument response, RequestIdentification requestID, HttpMethod method) {
		// Any code other than 200 counts as failure, including other 2xx codes.
		if (responseCode != 200) {
			String logErrorId = "XPlatform.XGate.Java2HTTP.HTTPCallFailed";
			String errorReason = "HTTP call failed. Response Code: ";						
			if (responseCode == -1)  {
				logErrorId = "XPlatform.XGate.Java2HTTP.InvalidHTTPResponse";
				errorReason = "Invalid HTTP Response. Response Code: ";						
			}

			XDocument errorDetail = null;
			try {
				// The error body is attached as fault detail only if it parses as XML. A read or
				// parse failure just leaves the detail out.
				errorDetail = new XDocument(method.getResponseBodyAsStream());
			}catch(XPlatformException e) {}
			catch(IOException e) {}
			
			log.error(LOG_ID + agentName, logErrorId, new String[][] { 
					{"Response Code", responseCode + ""},
					{"Request:", requestStr} }, request, requestID);
			
			response.setDocument(createErrorDocument(FAULT_STATUS_FAILED, 
					errorReason + responseCode, errorDetail));
			return true;			
		}
		return false;
	}
	
	private HttpMethod setHttpRequestMethod(XDocument request, String url, String requestMethod, String action) throws UnsupportedEncodingException {
		HttpMethod method = null;
		
		// The comparisons are case-sensitive, so "get" falls through to POST.
		if (requestMethod.equals("GET")) {
			method = new GetMethod(url);
		} else if (requestMethod.equals("PUT")) {
			method = new PutMethod(url);	
			// A body is sent only when the request has a root node. GET and DELETE never carry
			// one.
			if (request.getRootNode() != null) {
				((PutMethod)method).setRequestEntity(new StringRequestEntity(request.toString(),"text/xml","utf-8"));
				method.addRequestHeader("Content-Type", "text/xml; charset=utf-8");
			}
		} else if (requestMethod.equals("DELETE")) {
			method = new DeleteMethod(url);
		} else {  // POST needs to be last choice to avoid falling into "else" block when it should do other actions.
			method = new PostMethod(url);  
			if (request.getRootNode() != null) {
				((PostMethod)method).setRequestEntity(new StringRequestEntity(request.toString(),"text/xml","utf-8"));
				method.addRequestHeader("Content-Type", "text/xml; charset=utf-8");
			}
		}

		// the action is always sent as a request header
		method.addRequestHeader("action", action);
		
		return method;
	}
	
	private Element createSoapWrapper(XDocument response) {
		// The Body is the wrapper's only child, so getLastChild returns it even after a Header is
		// inserted in front.
		Element responseSoapWrapper = response.getDocument().createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Envelope");
		Element soapBody = response.getDocument().createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Body");
		responseSoapWrapper.appendChild(soapBody);	
		return responseSoapWrapper;
	}
	
	private void processHttpResponse(boolean httpHdrAllowed, Hashtable httpHeaders, Document httpResponseBody, XDocument response) {
		if (httpHdrAllowed) {
			Element responseRoot = httpResponseBody.getDocumentElement();
			Node soapHeader = null;
			// A response that is already an Envelope keeps its shape. The HTTP headers go into its
			// first Header, or into a new Header inserted as the first child.
			if (responseRoot.getLocalName().equals("Envelope")) {
				Node firstChild = responseRoot.getFirstChild();
				// Skips text and comment nodes so the Header check looks at the first element.
				while (firstChild != null && firstChild.getNodeType() != Node.ELEMENT_NODE)
					firstChild = firstChild.getNextSibling();
				if (firstChild != null && "Header".equals(firstChild.getLocalName())) {
					soapHeader = firstChild;   // should only get 1 soap header.
				} else {  // need to create a new soap header.
					if (responseRoot.getFirstChild() == null) {
						soapHeader = responseRoot.getOwnerDocument().createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Header");
						responseRoot.appendChild(soapHeader);
					} else {
						soapHeader = responseRoot.getOwnerDocument().createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Header");
						responseRoot.insertBefore(soapHeader, responseRoot.getFirstChild());
					}
					 
				}
				buildHttpResponseHeader(httpHeaders, soapHeader);
				response.setDocument(httpResponseBody);
			} else {
				// Any other body is wrapped as Envelope, then a Header holding the HTTP headers,
				// then a Body holding a copy of the original root.
				Element responseSoapWrapper = createSoapWrapper(response);				
				response.getDocument().appendChild(responseSoapWrapper);
				soapHeader = responseSoapWrapper.getOwnerDocument().createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Header");
				responseSoapWrapper.insertBefore(soapHeader, responseSoapWrapper.getFirstChild());
				
				Node soapBody = responseSoapWrapper.getLastChild();
				buildHttpResponseHeader(httpHeaders, soapHeader);
				soapBody.appendChild(soapBody.getOwnerDocument().importNode(httpResponseBody.getDocumentElement(), true));		
			}
		}
		else  // httpHdrNotAllowed
			response.setDocument(httpResponseBody);
	}
	
	/**
	 *  send a XML HTTP request
	 * 
	 *  @param destinationURL URL to destination
	 *  @param request XML request(s)
	 *  @param action
	 *  @param httpHdrAllowed
	 *  @param response XML response(s)
	 *  @param requestID
	 */
	public void sendXmlMessage(String destinationURL,
							   XDocument request,
							   String action,
							   boolean httpHdrAllowed,
							   XDocument response,
							   RequestIdentification requestID) {
		
		String requestMethod = DEFAULT_REQUEST_METHOD;
		XGateHTTPHeader xgHttpHdr = new XGateHTTPHeader();
		String httpHdrAttribsForLog = "";
		String requestStr = "";
		
		// Header parsing runs only when headers are allowed. On success it overrides the URL, the
		// action and the request method.
		if (httpHdrAllowed && xgHttpHdr.parseHeader(request, destinationURL, action)) {
			destinationURL = xgHttpHdr.getUrl();
			action = xgHttpHdr.getAction();
			requestMethod = xgHttpHdr.getRequestMethod();			
		}
		
		try {
			HttpState state = new HttpState();  // must create new one.  XGate is stateless.
			HttpMethod method = setHttpRequestMethod(request, destinationURL, requestMethod, action);

			// apply the xgate http header attributes and any NTLM credentials
			if (httpHdrAllowed && xgHttpHdr.exists()) {
				httpHdrAttribsForLog = setHttpRequestHeader(method, xgHttpHdr);
				if (xgHttpHdr.hasSecurityInfo()) {
					setSecurity(xgHttpHdr, method, state);
				
				}
			}
			requestStr = " URL=" + destinationURL + " Action=" + action + " RequestMethod=" + requestMethod + " Header Allowed=" + Boolean.toString(httpHdrAllowed) + 
				" Header Exists=" + Boolean.toString(xgHttpHdr.exists()) + " Security Info=" + Boolean.toString(xgHttpHdr.hasSecurityInfo()) + 
				" Header Attribs=" + httpHdrAttribsForLog;
			
			if (log.isInfo(agentName))
				log.info(
						LOG_ID + agentName, 
						"XPlatform.XGate.Java2HTTP.SendingXMLMessage",  
						new String[][] { {"Request:", requestStr } }, 
						request, requestID);
			
			try {
				int responseCode = httpClient.executeMethod(null, method, state);

				// The error document is already in the response. The finally below still releases
				// the connection.
				if (badHttpResponse(responseCode, requestStr, request, response, requestID, method))
					return;
				

				Hashtable httpHeaders = null;
				Document httpResponseBody = null;
				try {
					httpResponseBody = new XDocument(method.getResponseBodyAsStream()).getDocument();
				} catch (XPlatformException xpe) {
					// Without header support, an unparsable body is rethrown and handled by the
					// outer catch. With header support, an empty envelope carrying only the HTTP
					// headers becomes the response.
					if (httpHdrAllowed == false)
						throw xpe;
					else {
						log.info(
								LOG_ID + agentName, 
								"XPlatform.XGate.Java2HTTP.Info",
								new String[][] { { "Cause", "Unable to parse http response body" } }, 
								xpe, requestID);
						httpHeaders = processHttpResponseHeader(method.getResponseHeaders(), state.getCookies());
						// make a dummy xmldocument and wrap the http headers with it.
						XDocument dummyHttpResponse = new XDocument();
						dummyHttpResponse.getDocument().appendChild(createSoapWrapper(dummyHttpResponse));
						processHttpResponse(httpHdrAllowed, httpHeaders, dummyHttpResponse.getDocument(), response);						
					}
				}   					

				// Null only after the fallback above, where the response has already been set.
				if (httpResponseBody != null) {
					// Can create a SOAP wrapper if there is a response to wrap it in soap envelope and response header.
					httpHeaders = processHttpResponseHeader(method.getResponseHeaders(), state.getCookies());
					processHttpResponse(httpHdrAllowed, httpHeaders, httpResponseBody, response);
					
				}
				
			} finally {
				// Runs on every path, including the early return for a bad status.
				method.releaseConnection();
			}
		} catch(Exception e) {
			String reason = "Unknown Reason. Server: " + destinationURL;
			// FileNotFoundException and NoRouteToHostException get their own reasons. Every other
			// exception, parse failures included, is reported as unparsable.
			if(e instanceof FileNotFoundException) {
				reason = "No Response From Server / HTTP 500 or 400 error";
			} else if (e instanceof NoRouteToHostException) {
				reason = "Cannot Connect To Server";
			} else {
				reason = "Cannot parse response. Most likely cause is empty or non-structured payload: " + destinationURL;
			}
			
			log.error(LOG_ID + agentName, 
					"XPlatform.XGate.Java2HTTP.Error", 
					new String[][] { {"Error Cause", reason}, { "Request", requestStr} }, 
					e, requestID);
			
			response.setDocument(
					createErrorDocument(FAULT_STATUS_FAILED, reason, null));

			return; 
		}
	}
	
	
	/**
	 * Builds Envelope/Body/Fault with faultcode, faultstring and faultactor, plus a detail element
	 * only when detail is given. E.g. reason "Cannot Connect To Server", with actor "XGate : " and
	 * the agent name.
	 */
	private Document createErrorDocument(String status, String reason, XDocument detail) {
		Document errorDoc = new XDocument().getDocument();
		Element soapEnvelope =
			errorDoc.createElementNS(
					"http://schemas.xmlsoap.org/soap/envelope/",
				"soap:Envelope");
		Element soapBody =
			errorDoc.createElementNS(
					"http://schemas.xmlsoap.org/soap/envelope/",
				"soap:Body");
		Element soapFault =
			errorDoc.createElementNS(
					"http://schemas.xmlsoap.org/soap/envelope/",
				"soap:Fault");
			
		Element statusElement = errorDoc.createElement("faultcode");
		statusElement.appendChild(errorDoc.createTextNode(status));
		soapFault.appendChild(statusElement);

		Element message = errorDoc.createElement("faultstring");
		message.appendChild(errorDoc.createTextNode(reason));
		soapFault.appendChild(message);

		Element actor = errorDoc.createElement("faultactor");
		actor.appendChild(errorDoc.createTextNode(LOG_ID + agentName));
		soapFault.appendChild(actor);
		
		if(detail != null) {
			Element detailElement = errorDoc.createElement("detail");
			detailElement.appendChild(errorDoc.importNode(detail.getRootNode(), true));
			soapFault.appendChild(detailElement);
		}
		
		soapBody.appendChild(soapFault);
		soapEnvelope.appendChild(soapBody);
		errorDoc.appendChild(soapEnvelope);
		
		return errorDoc;
	}
	
	/**
	 *  send a XML SOAP message
	 * 
	 *  @param url URL to destination
	 *  @param xmlRequest XML request(s)
	 *  @param action
	 *  @param httpHdrAllowed
	 *  @param xmlResponse XML response(s)
	 *  @param requestID
	 */
	public void sendSOAPMessage(String url,
								XDocument xmlRequest,
								String action,
								boolean httpHdrAllowed,
								XDocument xmlResponse,
								RequestIdentification requestID) {
		String overrideAction = null;
		Envelope envelope;
		XGateHTTPHeader xgHttpHdr = new XGateHTTPHeader();
		String httpHdrAttribsForLog = "";
		
		if (httpHdrAllowed && xgHttpHdr.parseHeader(xmlRequest, url, action)) {
			url = xgHttpHdr.getUrl();
			action = xgHttpHdr.getAction();
		}
		
		try {
			// get URL
			URL destinationURL = new URL(url);

			// parse request into SOAP envelope
			envelope = Envelope.unmarshall(xmlRequest.getRootNode());
			// Set when the connection carries proxy or header settings. Only then is it attached
			// to the message; otherwise the message keeps its default transport.
			boolean headerSet = false;

			// create Message
			Message message = new Message();

			// specify the HTTP transport 
			SOAPHTTPConnection conn = new SOAPHTTPConnection();

			if(System.getProperty("proxySet") != null && System.getProperty("proxySet").equals("true") ||
					System.getProperty("http.proxySet") != null && System.getProperty("http.proxySet").equals("true") ) {
				conn.setProxyHost(System.getProperty("http.proxyHost"));
				conn.setProxyPort(Integer.parseInt(System.getProperty("http.proxyPort")));
				if( System.getProperty("http.proxyUser") != null ) {
					conn.setProxyUserName(System.getProperty("http.proxyUser"));
					conn.setProxyPassword(System.getProperty("http.proxyPassword"));
				}
				headerSet = true;
			}

			// credentials from the xgate http header
			if (httpHdrAllowed && xgHttpHdr.exists()) {
				// Only the username and password are taken from the header on this path. Other
				// header attributes are not sent.
				httpHdrAttribsForLog = setSoapRequestHeader(conn, xgHttpHdr);
				headerSet = true;
				if (overrideAction != null) {
					action = overrideAction;
				}
			}

			if (headerSet) {
				message.setSOAPTransport(conn);
			}

			// Logging.
			if (log.isInfo(agentName))
				log.info(
						LOG_ID + agentName, 
						"XPlatform.XGate.Java2HTTP.SendingSOAPMessage", 
						new String[][] { 
							{"URL", url},
							{"Action", action},
							{"Dynamic URI", Boolean.toString(httpHdrAllowed) },							
							{"Attributes", httpHdrAttribsForLog }
						}, 
						xmlRequest, requestID);
			
			// send the message
			message.send(destinationURL, action, envelope);

			// receive the envelope from the service
			Envelope receiveEnvelope = message.receiveEnvelope();

			// unmarshall from Envelope to XDocument
			log.debug(LOG_ID + agentName, "XPlatform.XGate.Java2HTTP.ReceivedSOAPResponse", 
					requestID);
			Element responseSoapWrapper = createSoapWrapper(xmlResponse);
			xmlResponse.getDocument().appendChild(responseSoapWrapper);
			// Body entries are copied in order into the new Body. Header entries, if any, go into
			// a Header inserted in front of it.
			Node soapBody = responseSoapWrapper.getLastChild();
			// From Envelope to XDocument.
			if (receiveEnvelope.getBody() != null && receiveEnvelope.getBody().getBodyEntries() != null) {
				for (int i=0; i < receiveEnvelope.getBody().getBodyEntries().size(); i++) {
					Node body = (Node)receiveEnvelope.getBody().getBodyEntries().elementAt(i);						
					soapBody.appendChild(xmlResponse.getDocument().importNode(body, true));
				}				
			}
			if (receiveEnvelope.getHeader() != null && receiveEnvelope.getHeader().getHeaderEntries() != null) {
				Node soapHeader = responseSoapWrapper.getOwnerDocument().createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Header");
				responseSoapWrapper.insertBefore(soapHeader, responseSoapWrapper.getFirstChild());
				for (int i=0; i < receiveEnvelope.getHeader().getHeaderEntries().size(); i++) {
					Node head = (Node)receiveEnvelope.getHeader().getHeaderEntries().elementAt(i);						
					soapHeader.appendChild(xmlResponse.getDocument().importNode(head, true));
				}				
			}

			// add the transport response headers to the document.
			Hashtable headers = message.getSOAPTransport().getHeaders();
			// The root here is already an Envelope. With headers allowed, the transport headers
			// join the Header built above, or a new Header if the reply had none.
			processHttpResponse(httpHdrAllowed, headers, responseSoapWrapper.getOwnerDocument(), xmlResponse);

		} catch( Exception e ) {
			String reason = "Unknown Reason. Server: " + url;
			if(e instanceof FileNotFoundException) {
				reason = "No Response From Server / HTTP 500 or 400 error from " + url;				
			} else if (e instanceof NoRouteToHostException) {
				reason = "Cannot Connect To Server at " + url;
			} else if ((Object)e instanceof SOAPException) {
				SOAPException se = (SOAPException)(Object)e;
				reason = "SOAP Exception: (code)" + se.getFaultCode() + " (message)" + se.getMessage();
			}
			
			log.error(LOG_ID + agentName, 
					"XPlatform.XGate.Java2HTTP.Error", 
					new String[][] { {"Error Cause", reason} }, 
					e, requestID);

			xmlResponse.setDocument(
					createErrorDocument(FAULT_STATUS_FAILED, reason, null));
			return;
		}
		
		return;
	}
	
	/**
	 *  send a Non-XML HTTP request
	 * 
	 *  @param destinationURL URL to destination
	 *  @param request String request
	 *  @param action
	 *  @return String response
	 */
	public String sendNonXMLMessage(String destinationURL,
									String request,
							   		String action)
	{
		// Without a headers map, the status code and response headers are not reported back.
		return sendNonXMLMessage(destinationURL,request,action,null);
	}
	
	/**
	 *  Send a Non-XML HTTP request to an HTTP service.
	 * 
	 *  @param destinationURL URL to destination
	 *  @param request String request
	 *  @param action (Optional)
	 *  @param headers Request Headers (Optional)
	 *  @return String response; the status code and response headers are put into headers
	 */
	public String sendNonXMLMessage(String destinationURL,
							  String request,
							  String action,
							  Map headers)
	{
		HttpURLConnection httpConn = null;
		try {			
			
			if (log.isDebug(agentName))
				log.debug(
					LOG_ID + agentName, 
					"XPlatform.XGate.Java2HTTP.SendingNonXMLMessage", 
					new String[][] { { "URL", destinationURL }, { "Action", action } }, 
					StringUtils.escapeXMLCharacters(request)); // not XMl, do escape characters.
			
			URL url = new URL(destinationURL);
			URLConnection connection = url.openConnection();
			// The cast assumes an http or https URL. Any other scheme throws ClassCastException,
			// which lands in the catch below.
			httpConn = (HttpURLConnection)connection;
			// selected HTTP method is POST right now
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			if (action != null)
				httpConn.setRequestProperty("action", action);

			if (headers != null) {
				Iterator it = headers.keySet().iterator();
				while(it.hasNext()) {
					String hn = (String)it.next();
					httpConn.setRequestProperty(hn, (String)headers.get(hn));
				}
				// The map works both ways. Request headers are read from it, then it is cleared so
				// it can receive the status code and response headers.
				headers.clear();
			}
			
			OutputStream out = httpConn.getOutputStream();
			// Encoded with the platform default charset.
			out.write(request.getBytes());
			out.flush();
			out.close();

			// get the HTTP response
			
			int responseCode = httpConn.getResponseCode();
			//check for invalid response
			if (responseCode == -1) {
				// Bad codes are only logged here. For codes of 400 and above, getInputStream below
				// throws, so control goes to the catch.
				log.error(LOG_ID + agentName, 
						"XPlatform.XGate.Java2HTTP.InvalidHTTPResponse", 
						new String[][] { {"Response Code", responseCode + ""} });
			} else if (responseCode != 200) {
				log.error(LOG_ID + agentName, 
						"XPlatform.XGate.Java2HTTP.HTTPCallFailed", 
						new String[][] { {"Response Code", responseCode + ""} });
			}
			
			BufferedReader in = new BufferedReader(
					new InputStreamReader(
						httpConn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			int c;
			// Reads one char at a time through a reader that uses the platform default charset.
			while ((c = in.read()) != -1) {
				sb.append((char) c);
			}

			// Add Status Code & response headers to hashtable
			if (headers != null) {
				headers.put("HttpStatusCode", responseCode+"");

				// Index 0 is the status line, whose key is null, so it is skipped. The loop stops
				// at the first missing field.
				for(int i=0;httpConn.getHeaderField(i) != null;i++)
					if (httpConn.getHeaderFieldKey(i) != null )
						headers.put(httpConn.getHeaderFieldKey(i), httpConn.getHeaderField(i));
			}
			
			if (log.isDebug(agentName))
				log.debug(
					LOG_ID + agentName, 
					"XPlatform.XGate.Java2HTTP.RecievedNonXMLResponse", 
					StringUtils.escapeXMLCharacters(sb.toString())); // not XMl, do escape characters.
			
			return sb.toString();  //headers added to 4th parameter  
			
		} catch (Exception e) {

			// Error Log
			log.error(LOG_ID + agentName, "XPlatform.XGate.Java2HTTP.Error", e);	

			if (httpConn != null) {

				if (headers != null) {
					// Add Status Code & response headers to hashtable
					// Read the header -- Usually error response is "HTTP/1.1 404 Not Found"
					String header0 = httpConn.getHeaderField(0);
					// E.g. "HTTP/1.1 404 Not Found": spaces at 8 and 12 give the status "404".
					if (header0 != null) {
						int firstSpace = header0.indexOf(" ");
						int secondSpace = header0.indexOf(" ", firstSpace +1);
						String status = header0.substring(firstSpace+1,secondSpace);
						headers.put("HttpStatusCode", status + "");
					}

					for(int i=0;httpConn.getHeaderField(i) != null;i++)
						if (httpConn.getHeaderFieldKey(i) != null )
							headers.put(httpConn.getHeaderFieldKey(i), httpConn.getHeaderField(i));
				}
				
				// When an error body exists it is returned in place of a normal response.
				// Otherwise the result is null.
				if (httpConn.getErrorStream() != null) {
					try {
						BufferedReader in = new BufferedReader(
								new InputStreamReader(
										httpConn.getErrorStream()));
						StringBuffer sb = new StringBuffer();
						int c;
						while ((c = in.read()) != -1) {
							sb.append((char) c);
						}
						return sb.toString();
					} catch (IOException ioe) {
						return null;
					}
				}
			}
			return null;
		} 
	}
    
	/**
	 *  build HttpHeader element 
	 * 
	 *  @param table: Hashtable - contains pairs of name/value header info from HTTP connection
	 *  @param container: Node
	 */
    private void buildHttpResponseHeader(Hashtable table, Node container)
    {
    	Document node = container.getOwnerDocument();
    	Element root = node.createElementNS("http://www.ixteza.com/xgate", "HttpHeader");
    	Element attributeElement;
    	Enumeration keys = table.keys();

    	String key;
    	String value;
    	String temp ="";
    	String temp2 = "";

    	while (keys.hasMoreElements()) 
    	{
    		key = (String) keys.nextElement();
    		value = (String) table.get(key);

    		// Date, Server and any Set-Cookie key are not written as plain attributes. Each
    		// Set-Cookie value is split into one attribute per part instead.
    		if (! (key.equals("Date") || key.equals("Server") || key.indexOf("Set-Cookie") != -1)) {
    			attributeElement = node.createElementNS("http://www.ixteza.com/xgate", "attribute");
    			attributeElement.setAttribute("name", key);
    			attributeElement.appendChild(node.createTextNode(value));
    			root.appendChild(attributeElement);
    		}

    		// split each Set-Cookie value on ';' into name=value attributes
    		if (key.indexOf("Set-Cookie") != -1) {
    			// Parts are taken from the end and are not trimmed. E.g. "sid=abc;Path=/;Secure"
    			// gives Secure with an empty value, then Path "/", then sid "abc".
    			int index = value.lastIndexOf(";");
    			temp2 = value;
    			while(index !=-1) {
        			temp = temp2.substring(index+1);
        			attributeElement = node.createElementNS("http://www.ixteza.com/xgate", "attribute");
        			int eq = temp.indexOf("=");
        			attributeElement.setAttribute("name", eq != -1 ? temp.substring(0, eq) : temp);
        			attributeElement.appendChild(node.createTextNode(eq != -1 ? temp.substring(eq+1) : ""));
        			root.appendChild(attributeElement);
    				temp2 = temp2.substring(0,index);
        			index = temp2.lastIndexOf(";");
    			}

    			attributeElement = node.createElementNS("http://www.ixteza.com/xgate", "attribute");
    			// The first part is read as name=value, split at its first '='.
    			attributeElement.setAttribute("name", temp2.substring(0, temp2.indexOf("=")));
    			attributeElement.appendChild(node.createTextNode(temp2.substring(temp2.indexOf("=")+1)));
    			root.appendChild(attributeElement);
    		}
    	}

    	container.appendChild(root);
    }

    
}
