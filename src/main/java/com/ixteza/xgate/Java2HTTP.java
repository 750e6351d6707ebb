/*
 * Sends XML, SOAP 1.1/1.2 or plain-text requests over HTTP and turns the replies into XML
 * documents or strings. The constructor builds one pooled Apache HttpClient, tuned by an optional
 * httpclient_config.xml in the agent home and by JVM proxy system properties. sendXmlMessage and
 * sendSOAPMessage both go through sendMessage: an XGateHTTPHeader parsed from the request may
 * override the URL, action and method, then the request, HttpContext, headers and credentials are
 * assembled, the call is executed, and the parsed body or a SOAP fault is written into the
 * caller's response document. sendNonXMLMessage does not use the pooled client and posts a string
 * through HttpURLConnection. shutdown closes the pool.
 */
package com.ixteza.xgate;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.StringUtils;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;
import com.ixteza.xcache.Cache;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance owns one pooled client that every send reuses. xagentCB is null when the second
 * constructor is used, and that turns off both config loading and session-cached contexts.
 */
public class Java2HTTP
{

   /**
    * Joined with agentName to form the log source of every message, and used as the faultactor
    * text in SOAP 1.1 faults.
    */
   protected static final String LOG_ID = "XGate : ";

   /**
    * Used unless an allowed header supplies another method. getHttpRequestMethod also sends any
    * name it does not recognise as POST.
    */
   protected static final String DEFAULT_REQUEST_METHOD = "POST";

   /**
    * Written as the faultcode (SOAP 1.1) or Code/Value (SOAP 1.2) of every fault built here.
    */
   private static final String FAULT_STATUS_FAILED = "FAILED";

   private static final String UID_NAME = "uid";

   private static final String PWD_NAME = "pwd";

   /**
    * Ends each name-value pair in the header log string, for example
    * "Accept-text/xml|X-Trace-abc|".
    */
   private static final String ATTRIB_SEP = "|";

   private static final String ATTRIB_NAME_VALUE_SEP = "-";

   /**
    * The mode decides the envelope namespace and prefix, the default request content type and how
    * the action is sent. XML mode builds faults and wrappers in the SOAP 1.1 form.
    */
   private static final int MESSAGE_MODE_XML = 1;

   private static final int MESSAGE_MODE_SOAP = 2;

   private static final int MESSAGE_MODE_SOAP_1_2 = 3;

   /**
    * Exact MIME types treated as XML on both request and response. Any type ending in
    * XML_CONTENT_TYPE_ENDING is also treated as XML.
    */
   private static final Set XML_CONTENT_TYPES = new HashSet(Arrays.asList(
         new String[]
         { "text/xml", "application/xml", "application/xhtml+xml",
               "application/soap+xml" }));

   /**
    * Suffix test that makes types such as application/atom+xml count as XML even though they are
    * not in the set.
    */
   private static final String XML_CONTENT_TYPE_ENDING = "+xml";

   /**
    * Response types wrapped as text without any attempt to parse them as XML.
    */
   private static final Set NON_XML_CONTENT_TYPES = new HashSet(Arrays
         .asList(new String[]
         { "application/json" }));

   /**
    * Null when constructed from a log and a name only. Every use is guarded for that case.
    */
   private XAgentCallback xagentCB;

   private XLog log;

   private String agentName;

   /**
    * Parsed httpclient_config.xml, or null when none was found or it failed to parse. It is read
    * at construction and again for every request's parameters.
    */
   private XDocument config;

   /**
    * A single client on a pooling connection manager, so concurrent sends share its connections.
    * Per-call state lives in the HttpContext instead.
    */
   private DefaultHttpClient httpClient;

   /**
    * Takes the log and agent name from the callback, so the config file can be looked up in the
    * agent home.
    */
   public Java2HTTP(XAgentCallback xagentCB)
   {
      this.xagentCB = xagentCB;
      this.log = xagentCB.getXPlatformCallback().getXLog();
      this.agentName = xagentCB.getXAgentName();
      initHttpClient();
   }

   /**
    * With no callback, loadConfig finds nothing. The client then runs on library defaults plus any
    * proxy system properties.
    */
   public Java2HTTP(XLog log, String agentName)
   {
      this.log = log;
      this.agentName = agentName;
      initHttpClient();
   }

   /**
    * loadConfig must run first, because the pool sizes and client parameters below are read from
    * config.
    */
   private void initHttpClient()
   {
      loadConfig();

      PoolingClientConnectionManager connManager = new PoolingClientConnectionManager();
      if (config != null)
      {
         // Integer.parseInt throws NumberFormatException out of the constructor if the value is
         // not numeric.
         String maxTotal = config
               .selectString("/httpclient_config/connection_manager/max_total_connections");
         if (maxTotal != null)
            connManager.setMaxTotal(Integer.parseInt(maxTotal));
         String maxPerHost = config
               .selectString("/httpclient_config/connection_manager/max_connections_per_host");
         if (maxPerHost != null)
            connManager.setDefaultMaxPerRoute(Integer.parseInt(maxPerHost));
      }
      httpClient = new DefaultHttpClient(connManager);
      // Applies every /httpclient_config/client/property element as a client-wide HttpParams
      // entry.
      setHttpClientConfigParams(httpClient.getParams(), "client");

      // The proxy is enabled when either proxySet or http.proxySet is exactly "true".
      // http.proxyPort must then parse as an integer.
      if ((System.getProperty("proxySet") != null && System.getProperty(
            "proxySet").equals("true"))
            || (System.getProperty("http.proxySet") != null && System
                  .getProperty("http.proxySet").equals("true")))
      {
         HttpHost proxy = new HttpHost(System.getProperty("http.proxyHost"),
               Integer.parseInt(System.getProperty("http.proxyPort")));
         // Sets the default proxy route parameter, so every request made by this client goes
         // through the proxy.
         httpClient.getParams().setParameter("http.route.default-proxy", proxy);

         // Proxy credentials go into the client's own provider, scoped to the proxy host and port.
         // setSecurity re-adds them because it installs a separate provider per request.
         if (System.getProperty("http.proxyUser") != null)
         {
            httpClient.getCredentialsProvider().setCredentials(
                  new AuthScope(System.getProperty("http.proxyHost"), Integer
                        .parseInt(System.getProperty("http.proxyPort"))),
                  new UsernamePasswordCredentials(System
                        .getProperty("http.proxyUser"), System
                        .getProperty("http.proxyPassword")));
         }
      }
   }

   /**
    * Lists the agent home for names ending in httpclient_config.xml and parses the first entry the
    * listing returns. File.list gives no defined order, so which match wins is not fixed. A parse
    * failure is logged and leaves config null.
    */
   private void loadConfig()
   {
      // Cleared first so that every path that does not load a file ends with config null.
      config = null;
      if (xagentCB != null)
      {
         try
         {
            String dir = xagentCB.getXAgentHome();
            String[] matches = new File(dir).list(new FilenameFilter()
            {
               public boolean accept(File dir, String name)
               {
                  return name.endsWith("httpclient_config.xml");
               }
            });

            // list returns null when the home path is not a readable directory, so nothing is
            // loaded.
            if (matches != null && matches.length > 0)
            {
               config = new XDocument(new File(dir + File.separator
                     + matches[0]));
               log.debug(LOG_ID + agentName,
                     "XPlatform.XGate.Java2HTTP.LoadedConfig", config);
            }
         }
         catch (XPlatformException xpe)
         {
            log.error(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.ErrorParsingConfig", xpe);
            config = null;
         }
      }
   }

   /**
    * The type "request" reads /httpclient_config/request/property; any other value reads the
    * client properties. Each element supplies name, type and value. For example, type
    * java.lang.Integer with value "30000" becomes Integer 30000, and an unknown type keeps the raw
    * string.
    */
   private void setHttpClientConfigParams(HttpParams params, String type)
   {
      if (config != null)
      {
         NodeList configParams;
         if (type.equals("request"))
            configParams = config
                  .selectNodeList("/httpclient_config/request/property");
         else
            configParams = config
                  .selectNodeList("/httpclient_config/client/property");
         for (int i = 0; i < configParams.getLength(); i++)
         {
            Element propertyElem = (Element) configParams.item(i);
            String paramType = propertyElem.getAttribute("type");
            Object paramValue;
            // Integer.valueOf throws NumberFormatException on a malformed value. Boolean.valueOf
            // returns false for anything other than "true", ignoring case.
            if (paramType.equals("java.lang.Integer"))
               paramValue = Integer.valueOf(propertyElem
                     .getAttribute("value"));
            else if (paramType.equals("java.lang.Boolean"))
               paramValue = Boolean.valueOf(propertyElem
                     .getAttribute("value"));
            else if (paramType.equals("java.util.Collection"))
            {
               // Split on commas without trimming, so "a, b" yields the entries "a" and " b".
               String[] values = propertyElem.getAttribute("value").split(",");
               paramValue = Arrays.asList(values);
            }
            else
               paramValue = propertyElem.getAttribute("value");
            params.setParameter(propertyElem.getAttribute("name"), paramValue);
         }
      }
   }

   /**
    * Registers NT credentials from the header for its host and port in a new provider stored on
    * the local context. That provider takes the place of the client's own for this execution.
    */
   private void setSecurity(XGateHTTPHeader xgHttpHdr, HttpRequest httpReq,
         HttpContext localContext)
   {
      if (xgHttpHdr.hasSecurityInfo())
      {
         NTCredentials ntCredentials = new NTCredentials(xgHttpHdr
               .getUsername(), xgHttpHdr.getPassword(), xgHttpHdr.getClient(),
               xgHttpHdr.getRealm());
         AuthScope authScope = new AuthScope(xgHttpHdr.getHost(), xgHttpHdr
               .getPort());

         CredentialsProvider creds = new BasicCredentialsProvider();
         creds.setCredentials(authScope, ntCredentials);
         // Because the per-request provider hides the client-wide one, proxy credentials are
         // copied in again whenever a proxy and a proxy user are configured.
         if (httpClient.getParams().getParameter("http.route.default-proxy") != null
               && System.getProperty("http.proxyUser") != null)
         {
            creds.setCredentials(new AuthScope(System
                  .getProperty("http.proxyHost"), Integer.parseInt(System
                  .getProperty("http.proxyPort"))),
                  new UsernamePasswordCredentials(System
                        .getProperty("http.proxyUser"), System
                        .getProperty("http.proxyPassword")));
         }
         // The context may be the session-cached one, so these credentials stay in effect for
         // later calls in the same session until replaced.
         localContext.setAttribute(ClientContext.CREDS_PROVIDER, creds);

         // Preemptive mode places a scheme in an AuthCache, so the first request already carries
         // credentials instead of waiting for a 401 challenge.
         if (xgHttpHdr.usePreemptive())
         {
            AuthCache authCache = new BasicAuthCache();
            String schemeName = xgHttpHdr.getPreemptiveScheme();
            AuthScheme scheme;
            // "digest" is matched ignoring case, and its realm and nonce come from the header. A
            // null or any other name falls back to Basic.
            if (schemeName != null && schemeName.equalsIgnoreCase("digest"))
            {
               scheme = new DigestScheme();
               ((DigestScheme) scheme).overrideParamter("realm", xgHttpHdr
                     .getRealm());
               ((DigestScheme) scheme).overrideParamter("nonce", xgHttpHdr
                     .getPreemptiveNonce());
            }
            else
            {
               scheme = new BasicScheme();
            }
            // The cache key must equal the target's host, port and protocol, otherwise the cached
            // scheme is not used for this request.
            authCache.put(new HttpHost(xgHttpHdr.getHost(),
                  xgHttpHdr.getPort(), xgHttpHdr.getProtocol()), scheme);

            localContext.setAttribute(ClientContext.AUTH_CACHE, authCache);
         }
      }
   }

   /**
    * Copies every header attribute except Content-Type, which getHttpRequestMethod already used
    * for the entity. setHeader replaces any header of the same name, including an action header
    * added earlier. Returns a log string such as "Accept-text/xml|".
    */
   private String setHttpRequestHeader(HttpRequest req,
         XGateHTTPHeader xgHttpHdr)
   {
      String httpHdrAttribsForLog = "";
      Map headerAttribs = xgHttpHdr.getAttributes();
      for (Iterator it = headerAttribs.keySet().iterator(); it.hasNext();)
      {
         String attribName = (String) it.next();

         if (!attribName.equals("Content-Type"))
         {
            String attribValue = (String) headerAttribs.get(attribName);
            req.setHeader(attribName, attribValue);
            httpHdrAttribsForLog += attribName + ATTRIB_NAME_VALUE_SEP
                  + attribValue + ATTRIB_SEP;
         }
      }
      return httpHdrAttribsForLog;
   }

   /**
    * Any status outside 200–299 counts as a failure, including redirects that were not followed.
    * In that case a fault is written into response and true is returned, so the caller skips
    * normal body handling.
    */
   private boolean badHttpResponse(HttpResponse httpResp, String requestStr,
         XDocument request, XDocument response, RequestIdentification requestID,
         int mode)
   {
      // log and write out a message for
      // any bad http responses
      int responseCode = httpResp.getStatusLine().getStatusCode();
      if (responseCode < 200 || responseCode >= 300)
      {
         String logErrorId = "XPlatform.XGate.Java2HTTP.HTTPCallFailed";
         // For a 404 this reads "HTTP call failed. Status: HTTP/1.1 404 Not Found".
         String errorReason = "HTTP call failed. Status: "
               + httpResp.getStatusLine().toString();

         HttpEntity entity = httpResp.getEntity();
         XDocument errorDetail;
         try
         {
            // The error body is parsed for the fault detail. Parse or read failures are swallowed
            // so that a fault is still produced, just without detail.
            errorDetail = parseResponseEntity(entity, requestID);
         }
         catch (XPlatformException e)
         {
            errorDetail = null;
         }
         catch (IOException e)
         {
            errorDetail = null;
         }

         log.error(LOG_ID + agentName, logErrorId, new String[][]
         { { "Response Status", httpResp.getStatusLine().toString() },
               { "Request", requestStr } }, request, requestID);

         if (errorDetail != null)
            log.error(LOG_ID + agentName, logErrorId + ".Response",
                  errorDetail, requestID);

         // If the error body is itself a SOAP Fault envelope, createErrorDocument returns it
         // unchanged instead of wrapping it.
         response.setDocument(createErrorDocument(FAULT_STATUS_FAILED,
               errorReason, errorDetail, mode));
         return true;
      }
      return false;
   }

   /**
    * Method names are matched exactly and are case-sensitive, so "get" becomes a POST. Only PUT
    * and POST get an entity, and only when the request document has a root. User headers and
    * credentials are added later by sendMessage.
    */
   private HttpUriRequest getHttpRequestMethod(XDocument request, String url,
         String requestMethod, String action, int mode,
         XGateHTTPHeader xgHttpHdr, RequestIdentification requestID)
         throws UnsupportedEncodingException
   {
      HttpUriRequest req = null;
      HttpUriRequest httpMethod;
      if (requestMethod.equals("GET"))
      {
         httpMethod = new HttpGet(url);
      }
      else if (requestMethod.equals("DELETE"))
      {
         httpMethod = new HttpDelete(url);
      }
      else if (requestMethod.equals("HEAD"))
      {
         httpMethod = new HttpHead(url);
      }
      else if (requestMethod.equals("TRACE"))
      {
         httpMethod = new HttpTrace(url);
      }
      else if (requestMethod.equals("OPTIONS"))
      {
         httpMethod = new HttpOptions(url);
      }
      else
      {
         if (requestMethod.equals("PUT"))
         {
            httpMethod = new HttpPut(url);
         }
         else
         {
            httpMethod = new HttpPost(url);
         }
         // add the request body if there is one;
         // only PUT and POST carry a body.
         if (request.getRootNode() != null)
         {
            // The default type is application/soap+xml for SOAP 1.2 and text/xml otherwise. A
            // header Content-Type overrides it with its parameters removed. For example,
            // "application/json; charset=ISO-8859-1" becomes application/json, and the charset is
            // always set to UTF-8.
            String mediaType = mode == MESSAGE_MODE_SOAP_1_2 ? "application/soap+xml"
                  : "text/xml";
            if (xgHttpHdr != null
                  && xgHttpHdr.getAttributes().containsKey("Content-Type"))
            {
               mediaType = (String) xgHttpHdr.getAttributes().get("Content-Type");
               if (mediaType.indexOf(";") != -1)
                  mediaType = mediaType.substring(0, mediaType.indexOf(";"));
            }
            log.debug(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.DeterminedRequestContentType",
                  new String[][]
                  { { "Type", mediaType } }, requestID);
            // For a non-XML type, only the text content of the root element is sent, so a JSON
            // payload carried as element text goes out as raw JSON. XML types send the whole
            // serialized document.
            if (!XML_CONTENT_TYPES.contains(mediaType)
                  && !mediaType.endsWith(XML_CONTENT_TYPE_ENDING))
            {
               log.info(LOG_ID + agentName,
                     "XPlatform.XGate.Java2HTTP.SendingNonXMLContent", DOMUtils
                           .getText(request.getRootNode()), requestID);
               ((HttpEntityEnclosingRequest) httpMethod)
                     .setEntity(new StringEntity(DOMUtils.getText(request
                           .getRootNode()), ContentType.create(mediaType, "UTF-8")));
            }
            else
            {
               ((HttpEntityEnclosingRequest) httpMethod).setEntity(new StringEntity(
                     request.toString(), ContentType.create(mediaType,
                           "UTF-8")));
            }
         }
      }

      // Request-level properties from config are applied to this request's own parameters.
      setHttpClientConfigParams(httpMethod.getParams(), "request");

      // set soap action if there is one
      if (action != null)
      {
         // quotes around the action are
         // required even if the action is empty
         if (mode == MESSAGE_MODE_SOAP)
            httpMethod.addHeader("SOAPAction", "\"" + action + "\"");
         else
            httpMethod.addHeader("action", action);
      }
      // For SOAP 1.1 the action goes in SOAPAction; for XML and SOAP 1.2 modes it goes in a header
      // literally named action.
      return httpMethod;
   }

   /**
    * Builds an Envelope containing an empty Body in the response's own document, but does not
    * attach it. The caller places it. XML mode uses the SOAP 1.1 namespace and the soap prefix.
    */
   private Element createSoapWrapper(XDocument response, int mode)
   {
      String nsURI = mode == MESSAGE_MODE_SOAP_1_2 ? "http://www.w3.org/2003/05/soap-envelope"
            : "http://schemas.xmlsoap.org/soap/envelope/";
      String nsPrefix = mode == MESSAGE_MODE_SOAP_1_2 ? "env" : "soap";
      Element responseSoapWrapper = response.getDocument().createElementNS(
            nsURI, nsPrefix + ":Envelope");
      Element soapBody = response.getDocument().createElementNS(nsURI,
            nsPrefix + ":Body");
      responseSoapWrapper.appendChild(soapBody);
      return responseSoapWrapper;
   }

   /**
    * Makes the response an Envelope if it is not one, then finds or creates its Header child and
    * appends an HttpHeader element listing the HTTP response headers.
    */
   private void addHttpResponseHeaders(XDocument respDoc,
         HttpResponse httpResp, int mode)
   {
      if ((respDoc.getRootNode() == null)
            || (!respDoc.getRootNode().getLocalName().equals("Envelope")))
      {
         Element responseSoapWrapper = createSoapWrapper(respDoc, mode);
         // Appending the old root into the new Body moves it out of the document. That frees the
         // single document-element slot before the envelope is appended.
         if (respDoc.getRootNode() != null)
            responseSoapWrapper.getFirstChild().appendChild(
                  respDoc.getRootNode());
         respDoc.getDocument().appendChild(responseSoapWrapper);
      }

      Node soapHeader = null;
      // Only direct children of the root are searched. The first one whose local name is Header is
      // used, whatever its namespace.
      for (int i = 0; i < respDoc.getRootNode().getChildNodes().getLength(); i++)
      {
         String ln = ((Node) respDoc.getRootNode().getChildNodes().item(i))
               .getLocalName();
         if ((ln != null) && (ln.equals("Header")))
         {
            soapHeader = respDoc.getRootNode().getChildNodes().item(i);
            break;
         }
      }
      if (soapHeader == null)
      {
         String nsURI = mode == MESSAGE_MODE_SOAP_1_2 ? "http://www.w3.org/2003/05/soap-envelope"
               : "http://schemas.xmlsoap.org/soap/envelope/";
         String nsPrefix = mode == MESSAGE_MODE_SOAP_1_2 ? "env" : "soap";
         soapHeader = respDoc.getDocument().createElementNS(nsURI,
               nsPrefix + ":Header");
         // A created Header is inserted before the first child, so it precedes the Body.
         respDoc.getRootNode().insertBefore(soapHeader,
               respDoc.getRootNode().getFirstChild());
      }
      buildHttpResponseHeader(httpResp.getAllHeaders(), soapHeader);
   }

   /**
    * Date and Server are dropped. A header whose name contains Set-Cookie becomes a type="cookie"
    * attribute. For example, "JSESSIONID=ab12; Path=/; HttpOnly" yields name="JSESSIONID" with
    * text ab12, Path="/" and HttpOnly="".
    */
   private void buildHttpResponseHeader(Header[] headers, Node container)
   {
      Document doc = container.getOwnerDocument();
      Element root = doc.createElementNS("http://www.ixteza.com/xgate",
            "HttpHeader");
      for (int i = 0; i < headers.length; i++)
      {
         String key = headers[i].getName();
         String value = headers[i].getValue();
         String nvp;
         Element attributeElement;

         // Cookie headers are excluded here so that each one appears only once, in the cookie form
         // below.
         if (!key.equals("Date") && !key.equals("Server")
               && key.indexOf("Set-Cookie") == -1)
         {
            attributeElement = doc.createElementNS(
                  "http://www.ixteza.com/xgate", "attribute");
            attributeElement.setAttribute("name", key);
            attributeElement.appendChild(doc.createTextNode(value));
            root.appendChild(attributeElement);
         }
         if (key.indexOf("Set-Cookie") != -1)
         {
            // The part before the first ";" is the cookie's name=value. The name ends at the first
            // "=", so "a=b=c" gives name a and value "b=c".
            int index = value.indexOf(";");
            nvp = value;
            if (index != -1)
               nvp = value.substring(0, index);
            Element cookieAttributeElem = doc.createElementNS(
                  "http://www.ixteza.com/xgate", "attribute");
            cookieAttributeElem.setAttribute("type", "cookie");
            cookieAttributeElem.setAttribute("name", nvp.substring(0, nvp
                  .indexOf("=")));
            cookieAttributeElem.appendChild(doc.createTextNode(nvp
                  .substring(nvp.indexOf("=") + 1)));
            root.appendChild(cookieAttributeElem);
            if (index != -1)
            {
               value = value.substring(index + 1);
               // iterate through any extra properties
               // and add them as attributes of the cookie
               // attribute element
               while (value != null && value.length() > 0)
               {
                  String nextProp;
                  if (value.indexOf(";") != -1)
                  {
                     nextProp = value.substring(0, value.indexOf(";"));
                     value = value.substring(value.indexOf(";") + 1);
                  }
                  else
                  {
                     nextProp = value;
                     value = null;
                  }
                  if (nextProp.indexOf("=") != -1)
                     cookieAttributeElem.setAttribute(nextProp.substring(0,
                           nextProp.indexOf("=")).trim(), nextProp
                           .substring(nextProp.indexOf("=") + 1));
                  else
                     cookieAttributeElem.setAttribute(nextProp.trim(), "");
               }
            }
         }
      }
      // The HttpHeader element is appended after any children the Header already has.
      container.appendChild(root);
   }

   /**
    * Builds a fault envelope in the shape of the mode. SOAP 1.2 uses Code/Value, Reason/Text and
    * Detail; the other modes use unqualified faultcode, faultstring, faultactor and detail
    * elements.
    */
   private Document createErrorDocument(String status, String reason,
         XDocument detail, int mode)
   {
      String nsURI = mode == MESSAGE_MODE_SOAP_1_2 ? "http://www.w3.org/2003/05/soap-envelope"
            : "http://schemas.xmlsoap.org/soap/envelope/";
      String nsPrefix = mode == MESSAGE_MODE_SOAP_1_2 ? "env" : "soap";
      if (detail != null)
      {
         // The prefix soap is bound here only for the XPath lookup. In SOAP 1.2 mode it maps to
         // the 1.2 namespace, so the test matches envelopes of the current mode.
         detail.addNamespace("soap", nsURI);
         if (detail.selectSingleNode("/soap:Envelope/soap:Body/soap:Fault") != null)
            return (Document) detail.getDocument();
      }
      // A new XDocument supplies an empty DOM Document for the fault to be built in.
      Document errorDoc = new XDocument().getDocument();
      Element soapEnvelope = errorDoc.createElementNS(nsURI, nsPrefix
            + ":Envelope");
      Element soapBody = errorDoc.createElementNS(nsURI, nsPrefix + ":Body");
      Element soapFault = errorDoc.createElementNS(nsURI, nsPrefix + ":Fault");
      soapBody.appendChild(soapFault);
      soapEnvelope.appendChild(soapBody);
      errorDoc.appendChild(soapEnvelope);
      if (mode == MESSAGE_MODE_SOAP_1_2)
      {
         Element codeElement = errorDoc.createElementNS(nsURI, nsPrefix
               + ":Code");
         Element codeValueElement = errorDoc.createElementNS(nsURI, nsPrefix
               + ":Value");
         codeValueElement.appendChild(errorDoc.createTextNode(status));
         codeElement.appendChild(codeValueElement);
         soapFault.appendChild(codeElement);
         Element reasonElement = errorDoc.createElementNS(nsURI, nsPrefix
               + ":Reason");
         Element reasonTextElement = errorDoc.createElementNS(nsURI, nsPrefix
               + ":Text");
         reasonTextElement.setAttributeNS("http://www.w3.org/XML/1998/namespace",
               "xml:lang", "en");
         reasonTextElement.appendChild(errorDoc.createTextNode(reason));
         reasonElement.appendChild(reasonTextElement);
         soapFault.appendChild(reasonElement);

         if (detail != null)
         {
            Element detailElement = errorDoc.createElementNS(nsURI, nsPrefix
                  + ":Detail");
            // importNode makes a deep copy because the detail root belongs to another document and
            // cannot be appended directly.
            detailElement.appendChild(errorDoc.importNode(detail
                  .getRootNode(), true));
            soapFault.appendChild(detailElement);
         }
      }
      else
      {
         Element statusElement = errorDoc.createElement("faultcode");
         statusElement.appendChild(errorDoc.createTextNode(status));
         soapFault.appendChild(statusElement);
         Element message = errorDoc.createElement("faultstring");
         message.appendChild(errorDoc.createTextNode(reason));
         soapFault.appendChild(message);
         Element actor = errorDoc.createElement("faultactor");
         actor.appendChild(errorDoc.createTextNode(LOG_ID + agentName));
         soapFault.appendChild(actor);
         if (detail != null)
         {
            Element detailElement = errorDoc.createElement("detail");
            detailElement.appendChild(errorDoc.importNode(detail
                  .getRootNode(), true));
            soapFault.appendChild(detailElement);
         }
      }
      return errorDoc;
   }

   /**
    * A session-cached context is used only when headers are allowed, the header asks to maintain
    * context and a callback exists. Otherwise every call gets a fresh context with an empty cookie
    * store, so nothing carries over between calls.
    */
   private HttpContext getLocalContext(boolean httpHdrAllowed,
         XGateHTTPHeader xgHttpHdr, RequestIdentification requestID)
   {
      HttpContext localContext;
      if (httpHdrAllowed && xgHttpHdr.getMaintainContext()
            && xagentCB != null)
      {
         log.debug(LOG_ID + agentName,
               "XPlatform.XGate.Java2HTTP.ReusingLocalContext", requestID);
         // reuse the http client context kept in the session cache
         Cache sessionCache = xagentCB.getXPlatformCallback()
               .getCacheManager().getSessionCacheManager().getSessionCache(
                     requestID.getSessionId());
         // The cache key is per agent within the caller's session, so different agents in one
         // session keep separate contexts.
         localContext = (HttpContext) sessionCache
               .getValue(agentName + "-httpclient-context");
         if (localContext == null)
         {
            localContext = new BasicHttpContext();
            sessionCache.setValue(agentName + "-httpclient-context",
                  localContext);
            // A newly cached context gets a cookie store only when cookies are to be kept. Later
            // calls then reuse that store and send the cookies collected earlier.
            if (xgHttpHdr.getMaintainCookies())
            {
               log.debug(LOG_ID + agentName,
                     "XPlatform.XGate.Java2HTTP.MaintainingCookies",
                     requestID);
               localContext.setAttribute(ClientContext.COOKIE_STORE,
                     new BasicCookieStore());
            }
         }
         // Without cookie maintenance, a fresh store replaces the old one on every call.
         // Credentials and the auth cache in the context are still reused.
         if (!xgHttpHdr.getMaintainCookies())
            localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
      }
      else
      {
         localContext = new BasicHttpContext();
         localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
      }
      return localContext;
   }

   /**
    * Returns null when there is no entity or its Content-Length is 0; an unknown length of -1 is
    * still read. Without a content type, text/xml and UTF-8 are assumed. The stream is always
    * closed in finally.
    */
   private XDocument parseResponseEntity(HttpEntity entity,
         RequestIdentification requestID) throws IOException
   {
      if (entity != null && entity.getContentLength() != 0)
      {
         ContentType ct = ContentType.get(entity);
         String mimeType = "text/xml";
         String contentEncoding = "UTF-8";
         if (ct != null)
         {
            mimeType = ct.getMimeType();
            if (ct.getCharset() != null)
               contentEncoding = ct.getCharset().name();
         }
         log.debug(LOG_ID + agentName,
               "XPlatform.XGate.Java2HTTP.ParsingResponseBody", new String[][]
               { { "Content Type", mimeType } }, requestID);

         InputStream is = null;

         try
         {
            is = entity.getContent();

            // Types recognised as XML are parsed straight from the stream. A parse failure here is
            // not caught and propagates to the caller.
            if (XML_CONTENT_TYPES.contains(mimeType)
                  || mimeType.endsWith(XML_CONTENT_TYPE_ENDING))
            {
               XDocument respDoc = new XDocument(is);
               return respDoc;
            }
            else if (NON_XML_CONTENT_TYPES.contains(mimeType))
            {
               String contents = IOUtils.toString(is, contentEncoding);
               // Wrapped in an element in no namespace, with the body as its text, so callers
               // always receive a document.
               XDocument respDoc = new XDocument(
                     "<non_xml_content xmlns=\"\"/>");
               DOMUtils.setText(respDoc.getRootNode(), contents);
               return respDoc;
            }
            else
            {
               // Any other type, such as text/plain, is first tried as XML. For example, a
               // text/plain body "OK" fails to parse and becomes non_xml_content with text OK.
               String contents = IOUtils.toString(is, contentEncoding);
               XDocument respDoc;
               try
               {
                  respDoc = new XDocument(contents);
               }
               catch (XPlatformException xpe)
               {
                  log
                        .debug(
                              LOG_ID + agentName,
                              "XPlatform.XGate.Java2HTTP.UnableToParseResponseBodyAsXML",
                              xpe, requestID);
                  respDoc = new XDocument("<non_xml_content xmlns=\"\"/>");
                  DOMUtils.setText(respDoc.getRootNode(), contents);
               }
               return respDoc;
            }
         }
         finally
         {
            if (is != null)
               is.close();
         }
      }
      return null;
   }

   /**
    * Sends in plain XML mode. Any fault produced uses the SOAP 1.1 shape.
    */
   public void sendXmlMessage(String destinationURL, XDocument request,
         String action, boolean httpHdrAllowed, XDocument response,
         RequestIdentification requestID)
   {
      sendMessage(MESSAGE_MODE_XML, destinationURL, request, action,
            httpHdrAllowed, response, requestID);
   }

   /**
    * Never lets an exception escape: transport errors, non-2xx statuses and unparseable bodies all
    * become a fault in response. A 2xx reply with no body leaves response unchanged.
    */
   private void sendMessage(int mode, String destinationURL,
         XDocument request, String action, boolean httpHdrAllowed,
         XDocument response, RequestIdentification requestID)
   {
      String requestMethod = DEFAULT_REQUEST_METHOD;
      XGateHTTPHeader xgHttpHdr = new XGateHTTPHeader();
      String httpHdrAttribsForLog = "";
      String requestStr = "";

      // The header is parsed only when allowed. When parseHeader reports success, the header's
      // URL, action and method replace the arguments.
      if (httpHdrAllowed
            && xgHttpHdr.parseHeader(request, destinationURL, action, log,
                  agentName, requestID))
      {
         // get request settings
         destinationURL = xgHttpHdr.getUrl();
         action = xgHttpHdr.getAction();
         requestMethod = xgHttpHdr.getRequestMethod();
      }

      try
      {
         // The header is passed only when it is allowed and exists, so a disallowed header cannot
         // override the request Content-Type.
         HttpUriRequest httpReq = getHttpRequestMethod(request,
               destinationURL, requestMethod, action, mode,
               httpHdrAllowed && xgHttpHdr.exists() ? xgHttpHdr : null,
               requestID);

         // The context is obtained before security is set, because setSecurity stores its
         // credentials provider and auth cache in it.
         HttpContext localContext = getLocalContext(httpHdrAllowed,
               xgHttpHdr, requestID);

         // set header attributes
         if (httpHdrAllowed && xgHttpHdr.exists())
         {
            httpHdrAttribsForLog = setHttpRequestHeader(httpReq, xgHttpHdr);
            // send security info
            if (xgHttpHdr.hasSecurityInfo())
               setSecurity(xgHttpHdr, httpReq, localContext);
         }

         // Summary of the call used in logs. It stays empty if an exception occurs before this
         // point.
         requestStr = " URL=" + destinationURL + " Action=" + action
               + " RequestMethod=" + requestMethod + " Header Allowed="
               + Boolean.toString(httpHdrAllowed) + " Header Exists="
               + Boolean.toString(xgHttpHdr.exists()) + " Security Info="
               + Boolean.toString(xgHttpHdr.hasSecurityInfo())
               + " Header Attribs=" + httpHdrAttribsForLog;

         if (log.isInfo(agentName))
         {
            String logMessageID;
            switch (mode)
            {
               case MESSAGE_MODE_SOAP:
                  logMessageID = "XPlatform.XGate.Java2HTTP.SendingSOAPMessage";
                  break;
               case MESSAGE_MODE_SOAP_1_2:
                  logMessageID = "XPlatform.XGate.Java2HTTP.SendingSOAP12Message";
                  break;
               default:
                  logMessageID = "XPlatform.XGate.Java2HTTP.SendingXMLMessage";
            }
            log.info(LOG_ID + agentName, logMessageID, new String[][]
            { { "Request:", requestStr } }, request, requestID);
         }

         try
         {
            // The local context supplies cookies, credentials and the auth cache for this
            // execution.
            HttpResponse httpResp = httpClient.execute(httpReq, localContext);
            // log and write out a message for any bad http responses
            if (!badHttpResponse(httpResp, requestStr, request, response,
                  requestID, mode))
            {
               HttpEntity entity = httpResp.getEntity();
               XDocument respDoc = null;
               try
               {
                  respDoc = parseResponseEntity(entity, requestID);
               }
               catch (XPlatformException xpe)
               {
                  log
                        .warning(
                              LOG_ID + agentName,
                              "XPlatform.XGate.Java2HTTP.UnableToParseResponseBody",
                              xpe, requestID);
                  response.setDocument(createErrorDocument(
                        FAULT_STATUS_FAILED, "Unable to parse response"
                              + xpe.getMessage(), null, mode));
               }

               // Also reached after a parse failure, when respDoc is still null and the fault has
               // already been written.
               if ((respDoc == null) || (respDoc.getDocument() == null))
               {
                  log.info(LOG_ID + agentName,
                        "XPlatform.XGate.Java2HTTP.NoResponseBody",
                        requestID);
               }
               else
               {
                  response.setDocument(respDoc.getDocument());
               }
            }
            // Response headers are added even when response holds a fault from a bad status. A
            // non-Envelope body is wrapped first.
            if (httpHdrAllowed && xgHttpHdr.getOutputResponseHeaders()
                  && response.getDocument() != null
                  && response.getRootNode() != null)
            {
               addHttpResponseHeaders(response, httpResp, mode);
            }
         }
         finally
         {
            // Returns the connection to the pool even if the entity was never read, such as when
            // the body is empty. Otherwise pooled connections per route could run out.
            if (httpReq instanceof HttpRequestBase)
               ((HttpRequestBase) httpReq).releaseConnection();
         }
      }
      catch (Exception e)
      {
         String reason;

         // The exception type selects the reason text. The fault carries no detail, and the
         // exception itself goes only to the log.
         if (e instanceof FileNotFoundException)
            reason = "No Response From Server / HTTP 500 or 400 error";
         else if (e instanceof NoRouteToHostException)
            reason = "Cannot connect to server";
         else if (e instanceof SocketTimeoutException)
            reason = "The connection to the server timed out";
         else
            reason = "An error occurred while trying to call the service";

         log.error(LOG_ID + agentName, "XPlatform.XGate.Java2HTTP.Error",
               new String[][]
               { { "Error Cause", reason }, { "Request", requestStr } }, e,
               requestID);
         response.setDocument(createErrorDocument(FAULT_STATUS_FAILED,
               reason, null, mode));
      }
   }

   /**
    * Send a SOAP message to an HTTP endpoint. This method uses the namespace to
    * detect the version of the SOAP message being sent.
    * 
    * @param url
    *           destination to send the SOAP request
    * @param xmlRequest
    * @param action
    *           the soap action for the destination
    */
   public void sendSOAPMessage(String url, XDocument xmlRequest,
         String action, boolean httpHdrAllowed, XDocument xmlResponse,
         RequestIdentification requestID)
   {
      // The mode is chosen from the Envelope's namespace URI. Requests that are not SOAP get a
      // SOAP 1.1 fault and are not sent.
      Node rootElem = xmlRequest.getRootNode();

      if (rootElem == null
            || !rootElem.getLocalName().equals("Envelope"))
      {
         log.error(LOG_ID + agentName,
               "XPlatform.XGate.Java2HTTP.InvalidSOAPRequest", new String[][]
               { { "Root element found",
                     rootElem == null ? null : rootElem.getLocalName() } },
               requestID);

         xmlResponse.setDocument(createErrorDocument(FAULT_STATUS_FAILED,
               "Request structure must have Envelope root element", null,
               Java2HTTP.MESSAGE_MODE_SOAP));
         return;
      }
      else
      {
         if ("http://schemas.xmlsoap.org/soap/envelope/".equals(rootElem
               .getNamespaceURI()))
         {
            sendMessage(Java2HTTP.MESSAGE_MODE_SOAP, url, xmlRequest, action,
                  httpHdrAllowed, xmlResponse, requestID);
         }
         else if ("http://www.w3.org/2003/05/soap-envelope".equals(rootElem
               .getNamespaceURI()))
         {
            sendMessage(Java2HTTP.MESSAGE_MODE_SOAP_1_2, url, xmlRequest,
                  action, httpHdrAllowed, xmlResponse, requestID);
         }
         else
         {
            log.error(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.InvalidSOAPNamespace",
                  new String[][]
                  { { "Namespace found", rootElem.getNamespaceURI() } },
                  requestID);

            xmlResponse
                  .setDocument(createErrorDocument(
                        FAULT_STATUS_FAILED,
                        "Request structure does not use a valid SOAP (1.1 or 1.2) namespace",
                        null, Java2HTTP.MESSAGE_MODE_SOAP));
         }
      }
   }

   /**
    * Same as the four-argument form with no headers map: no extra request headers, and no status
    * or headers returned.
    */
   public String sendNonXMLMessage(String destinationURL, String request,
         String action)
   {
      return sendNonXMLMessage(destinationURL, request, action, null);
   }

   /**
    * Posts the request using a plain HttpURLConnection. If a headers map is
    * given, its entries are sent as request headers and it is then filled with
    * the response status code and headers.
    */
   public String sendNonXMLMessage(String destinationURL, String request,
         String action, Map headers)
   {
      // Returns the response body as a string. On an exception it returns the error stream's body,
      // or null when there is none. The headers map serves both ways: entries go out as request
      // headers, then it is cleared and refilled with HttpStatusCode and the response headers.
      HttpURLConnection httpConn = null;
      try
      {
         if (log.isDebug(agentName))
            log.debug(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.SendingNonXMLMessage",
                  new String[][]
                  { { "URL", destinationURL }, { "Action", action } },
                  StringUtils.escapeXMLCharacters(request));

         URL url = new URL(destinationURL);
         URLConnection connection = url.openConnection();
         httpConn = (HttpURLConnection) connection;
         // Always POST, whatever the request looks like. The action is sent as a header named
         // action.
         httpConn.setRequestMethod("POST");
         httpConn.setDoOutput(true);
         httpConn.setDoInput(true);

         if (action != null)
            httpConn.setRequestProperty("action", action);
         if (headers != null)
         {
            for (Iterator it = headers.keySet().iterator(); it.hasNext();)
            {
               String hn = (String) it.next();
               httpConn.setRequestProperty(hn, (String) headers.get(hn));
            }
            // Cleared after copying, so afterwards the map holds only response data.
            headers.clear();
         }

         OutputStream out = httpConn.getOutputStream();
         // getBytes() with no argument encodes using the platform default charset.
         out.write(request.getBytes());
         out.flush();
         out.close();

         // getResponseCode returns -1 when the reply is not valid HTTP. A non-200 status is
         // logged, but reading continues. For status 400 and above, getInputStream throws
         // IOException, which routes the call to the catch block.
         int responseCode = httpConn.getResponseCode();
         if (responseCode == -1)
            log.error(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.InvalidHTTPResponse",
                  new String[][]
                  { { "Response Code", "" + responseCode } });
         else if (responseCode != HttpURLConnection.HTTP_OK)
            log.error(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.HTTPCallFailed",
                  new String[][]
                  { { "Response Code", "" + responseCode } });

         // Read one char at a time through a reader that uses the platform default charset.
         BufferedReader in = new BufferedReader(new InputStreamReader(
               httpConn.getInputStream()));
         StringBuffer sb = new StringBuffer();
         int c;
         while ((c = in.read()) != -1)
         {
            sb.append((char) c);
         }
         if (headers != null)
         {
            headers.put("HttpStatusCode", "" + responseCode);
            // Index 0 is the status line, whose key is null, so it is skipped. The loop stops at
            // the first index with no value.
            for (int i = 0; (httpConn.getHeaderField(i) != null); i++)
            {
               if (httpConn.getHeaderFieldKey(i) != null)
               {
                  headers.put(httpConn.getHeaderFieldKey(i), httpConn
                        .getHeaderField(i));
               }
            }
         }

         if (log.isDebug(agentName))
            log.debug(LOG_ID + agentName,
                  "XPlatform.XGate.Java2HTTP.RecievedNonXMLResponse",
                  StringUtils.escapeXMLCharacters(sb.toString()));
         return sb.toString();
      }
      catch (Exception e)
      {
         // Reached for connection failures and error statuses alike. The header map is filled only
         // if a connection object was created.
         log.error(LOG_ID + agentName, "XPlatform.XGate.Java2HTTP.Error", e);
         if (httpConn != null)
         {
            if (headers != null)
            {
               // The status is taken between the first two spaces of the status line. For example,
               // "HTTP/1.1 500 Internal Server Error" gives firstSpace 8, secondSpace 12 and
               // status "500".
               String header0 = httpConn.getHeaderField(0);
               if (header0 != null)
               {
                  int firstSpace = header0.indexOf(" ");
                  int secondSpace = header0.indexOf(" ", firstSpace + 1);
                  String status = header0
                        .substring(firstSpace + 1, secondSpace);
                  headers.put("HttpStatusCode", "" + status);
               }
               for (int i = 0; (httpConn.getHeaderField(i) != null); i++)
               {
                  if (httpConn.getHeaderFieldKey(i) != null)
                  {
                     headers.put(httpConn.getHeaderFieldKey(i), httpConn
                           .getHeaderField(i));
                  }
               }
            }
            // The server's error body becomes the return value, so the caller can see the error
            // payload. Null is returned if it cannot be read.
            if (httpConn.getErrorStream() != null)
            {
               try
               {
                  BufferedReader in = new BufferedReader(
                        new InputStreamReader(httpConn.getErrorStream()));
                  StringBuffer sb = new StringBuffer();
                  int c;
                  while ((c = in.read()) != -1)
                  {
                     sb.append((char) c);
                  }
                  return sb.toString();
               }
               catch (IOException ioe)
               {
                  return null;
               }
            }
         }
         return null;
      }
   }

   /**
    * Closes every pooled connection. The client is not rebuilt afterwards.
    */
   public void shutdown()
   {
      if (httpClient != null)
      {
         httpClient.getConnectionManager().shutdown();
      }
   }

}
