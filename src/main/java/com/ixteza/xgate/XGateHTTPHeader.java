package com.ixteza.xgate;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses, manages and provides access to the xgate:HttpHeader block (if one
 * exists) within the XPLATFORM.xml representation of the service request. The
 * xgate:HttpHeader block is removed from the request document once the
 * appropriate values are set within the object.
 * 
 */

public class XGateHTTPHeader {

    /**
     * Cleared at the start of each parseHeader call. It becomes true only after the header parses
     * without an exception.
     */
    private boolean exists = false;

    private String url = "";

    private String protocol;

    private String action = "";

    /**
     * Stays POST unless the url element has a non-empty request_method attribute.
     */
    private String requestMethod = "POST";

    private Hashtable attributes = new Hashtable();

    // Security block fields
    private boolean hasSecurityInfo = false;

    private boolean preemptive;

    private String preemptiveScheme;

    private String preemptiveNonce;

    private String host = null;

    /**
     * -1 means no port was found. java.net.URL.getPort also returns -1 when the URL names no port.
     */
    private int port = -1;

    private String realm;

    private String username;

    private String password;

    private String client;

    // Control parameters
    private boolean outputResponseHeaders = true;

    private boolean maintainContext;

    private boolean maintainCookies;

    // Constructors

    /**
     * Default constructor.
     */
    public XGateHTTPHeader() {
    }

    /**
     * Reconstruct a URL from the supplied URL, appended URL, and query
     * parameters.
     */
    private String reconstructUrl(String currentUrl, XDocument httpHdr,
            String mergeOption) {
        String newURL = currentUrl;

        String overrideUrl = httpHdr.selectString("/xg:HttpHeader/xg:url");
        if (overrideUrl != null && !overrideUrl.equals("")) {
            if (mergeOption.equals("replace")) {
                newURL = overrideUrl;
            } else {
                newURL += overrideUrl;
            }
        }

        NodeList urlParams = httpHdr
                .selectNodeList("/xg:HttpHeader/xg:params/xg:param");
        // Without params no query string is added.
        if (urlParams.getLength() > 0) {
            newURL += "?";
        }
        for (int i = 0; i < urlParams.getLength(); i++) {
            if (i != 0)
                newURL += "&"; // only do this after first one
            Element param = (Element) urlParams.item(i);
            // Name and value are encoded separately, so a '=' or '&' inside them cannot be taken
            // as a separator.
            try {
                newURL += URLEncoder.encode(param.getAttribute("name"),
                        "UTF-8");
                newURL += "=";
                newURL += URLEncoder.encode(DOMUtils.getText(param), "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                // There's nothing we can do. We are required to support UTF-8.
                // So do nothing.
            }
        }

        return newURL;
    }

    /**
     * Parses the x-gate HTTP header (if specified within the request).
     * 
     * This will change the request by finding and removing the x-gate header.
     * 
     * @param request
     *            The service request (with x-gate HTTP header).
     * @param currentUrl
     *            The current URL.
     * @param currentAction
     *            The current SOAP action.
     * @param log
     *            The Xlog for logging messages.
     * @param agentName
     *            The Xlog agent name.
     * @param requestID
     *            The request ID.
     * @return true if the header exists and was parsed.
     */
    public boolean parseHeader(XDocument request, String currentUrl,
            String currentAction, XLog log, String agentName,
            RequestIdentification requestID) {
        String overrideUrl = null;
        String overrideMethod = null;
        String overrideAction = null;

        String urlMergeOption = null;

        XDocument xgHttpHdr = null;

        int numHdrAttribs = 0;

        // Reset first, so a request with no header returns false and keeps the caller's action.
        exists = false;
        action = currentAction;

        try {
            // Add the xgate namespace required for XPath
            request.addNamespace("xg", "http://www.ixteza.com/xgate");

            // Find and remove the HttpHeader element from the request
            // (Removing ensures that the HttpHeader is not in the service
            // request
            // when it is sent to the internal host)
            Element header = (Element) request
                    .selectSingleNode("//xg:HttpHeader");
            if (header != null) {
                xgHttpHdr = new XDocument(header);
                if (log.isDebug(agentName))
                    log.debug("XGate : " + agentName,
                            "XPlatform.XGate.Java2HTTP.FoundXGateHeader",
                            xgHttpHdr, requestID);
                header.getParentNode().removeChild(header);
                header = null;
            }

            if (xgHttpHdr != null) {
                // Add namespace to header document
                xgHttpHdr.addNamespace("xg", "http://www.ixteza.com/xgate");

                // Check control attributes
                String incRespHeaders = ((Element) xgHttpHdr.getRootNode())
                        .getAttribute("output_response_headers");
                // output response headers for anything besides explicitly
                // false
                outputResponseHeaders = ((incRespHeaders == null) || !incRespHeaders
                        .equals("false"));

                String mcString = ((Element) xgHttpHdr.getRootNode())
                        .getAttribute("maintain_context");
                // Only the exact value "true" turns this on. DOM getAttribute returns an empty
                // string for a missing attribute, which leaves it false.
                maintainContext = ((mcString != null) && mcString
                        .equals("true"));

                String cookiesString = ((Element) xgHttpHdr.getRootNode())
                        .getAttribute("maintain_cookies");
                maintainCookies = ((cookiesString != null) && cookiesString
                        .equals("true"));

                // Parse URL and override
                urlMergeOption = xgHttpHdr
                        .selectString("/xg:HttpHeader/xg:url/@merge_option");
                // The result always starts from currentUrl, so url becomes at least currentUrl
                // plus any params, even with no url element.
                overrideUrl = reconstructUrl(currentUrl, xgHttpHdr,
                        urlMergeOption);
                URL urlObj = null;
                if (overrideUrl != null && !overrideUrl.equals("")) {
                    url = overrideUrl;
                    try {
                        // If the merged string cannot be parsed, url still keeps it but protocol
                        // stays unset. urlObj also stays null, so host and port below are not
                        // taken from it.
                        urlObj = new URL(url);
                        protocol = urlObj.getProtocol();
                    } catch (MalformedURLException mue) {
                        log
                                .debug("XGate : " + agentName,
                                        "XPlatform.XGate.Java2HTTP.MergedURLMalformed",
                                        mue, requestID);
                    }
                }

                // Parse request method and override
                overrideMethod = xgHttpHdr
                        .selectString("/xg:HttpHeader/xg:url/@request_method");
                if (overrideMethod != null && !overrideMethod.equals("")) {
                    requestMethod = overrideMethod;
                }

                // Parse SOAP Action and override
                overrideAction = xgHttpHdr
                        .selectString("/xg:HttpHeader/xg:url/@action");
                // A null result keeps the caller's action and the literal "NONE" clears it to
                // null. Any other value, even an empty one, replaces it.
                if (overrideAction != null) {
                    if (overrideAction.equals("NONE")) {
                        action = null;
                    } else {
                        action = overrideAction;
                    }
                }

                // Check to see if the header specifies any HTTP attributes
                numHdrAttribs = xgHttpHdr.selectNodeList(
                        "/xg:HttpHeader/xg:attributes/xg:attribute")
                        .getLength();
                // Load list (attribs) in 'Hashtable' of http header
                // attribute
                // values
                for (int i = 1; i <= numHdrAttribs; i++) {
                    // XPath positions are 1-based, hence the loop from 1 to numHdrAttribs. A
                    // repeated name keeps its last value. A null name or value makes Hashtable.put
                    // throw, and the catch below then treats the whole header as not parsed.
                    attributes
                            .put(
                                    xgHttpHdr
                                            .selectString("/xg:HttpHeader/xg:attributes/xg:attribute["
                                                    + i + "]/@name"),
                                    xgHttpHdr
                                            .selectString("/xg:HttpHeader/xg:attributes/xg:attribute["
                                                    + i + "]"));
                }

                // Set before the security block is read, but an exception there still clears it in
                // the catch.
                exists = true;

                // Check for security block
                Element security = (Element) xgHttpHdr
                        .selectSingleNode("/xg:HttpHeader/xg:security");
                if (security != null) {
                    log.debug("XGate : " + agentName,
                            "XPlatform.XGate.Java2HTTP.FoundHeaderSecurityBlock",
                            requestID);
                    // Security header detected. Parse and extract security
                    // info.
                    preemptive = Boolean.valueOf(
                            security.getAttribute("preemptive")).booleanValue();
                    // Boolean.valueOf accepts "true" in any letter case; anything else, including
                    // a missing attribute, means not preemptive. Scheme and nonce are read only
                    // when preemptive is true.
                    if (preemptive) {
                        preemptiveScheme = security
                                .getAttribute("preemptive_scheme");
                        preemptiveNonce = security
                                .getAttribute("preemptive_nonce");
                    }

                    host = xgHttpHdr
                            .selectString("/xg:HttpHeader/xg:security/xg:host");
                    try {
                        String portString = xgHttpHdr
                                .selectString("/xg:HttpHeader/xg:security/xg:port");
                        if (portString != null)
                            port = Integer.parseInt(portString);
                    } catch (NumberFormatException nfe) {
                        // The port value is probably invalid. Log it with the
                        // offending value and fall back to the URL's port.
                        log.error(
                                "XGate : " + agentName,
                                "XPlatform.XGate.Java2HTTP.HeaderParsePortException",
                                new String[][] {
                                        {
                                                "Value",
                                                xgHttpHdr
                                                        .selectString("/xg:HttpHeader/xg:security/xg:port"), },
                                }, nfe, requestID);
                        port = -1;
                    }

                    // if host and/or port hasn't been found, attempt to get
                    // them from the URL
                    if (urlObj != null && host == null) {
                        // These fall back to the URL only when it parsed. A URL with no explicit
                        // port still leaves port at -1.
                        host = urlObj.getHost();
                    }

                    if (urlObj != null && port == -1) {
                        port = urlObj.getPort();
                    }

                    realm = xgHttpHdr
                            .selectString("/xg:HttpHeader/xg:security/xg:realm");

                    username = xgHttpHdr
                            .selectString("/xg:HttpHeader/xg:security/xg:username");
                    password = xgHttpHdr
                            .selectString("/xg:HttpHeader/xg:security/xg:password");

                    client = xgHttpHdr
                            .selectString("/xg:HttpHeader/xg:security/xg:client");

                    // Set only after every security field has been read; the catch clears it on
                    // any failure.
                    hasSecurityInfo = true;
                } // if
            } // if

        } catch (Exception e) {
            // If we had an exception parsing the user-specified http header
            // block,
            // log an error and revert to default processing.
            log.error("XGate : " + agentName,
                    "XPlatform.XGate.Java2HTTP.HeaderParseException", e,
                    requestID);
            // Only the two flags are cleared. Fields assigned before the failure keep their
            // values.
            exists = false;
            hasSecurityInfo = false;
            // continue
        }

        return exists;
    } // parseHeader

    /**
     * Returns the specified http header attribute value named by attribName,
     * or null if not found.
     * 
     * @param attribName
     *            The identifying/name expression for the http request header
     *            attribute.
     * @return The corresponding http header attribute value.
     */
    public String getAttributeValue(String attribName) {
        String attribScalarValue = null;
        if (attributes.containsKey(attribName)) {
            attribScalarValue = attributes.get(attribName).toString();
        }

        return attribScalarValue;
    } // getAttributeValue

    /**
     * @return Returns whether a "xgate:HttpHeader" block existed in the service
     *         request.
     */
    public boolean exists() {
        return exists;
    } // exists

    /**
     * @return Returns the url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return Returns the protocol.
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @return Returns the action.
     */
    public String getAction() {
        return action;
    }

    /**
     * @return Returns the requestMethod.
     */
    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Returns a hashtable of permitted HTTP attributes and their values. The
     * values are specified by parsing the service request (if a
     * xgate:HttpHeader) block is found.
     */
    public Hashtable getAttributes() {
        // The table itself is returned, so changes made by a caller affect this object.
        return attributes;
    }

    // Security block methods

    /**
     * Returns true if the header specifies security information; otherwise
     * false.
     */
    public boolean hasSecurityInfo() {
        return hasSecurityInfo;
    }

    /**
     * @return Returns whether preemptive authentication should be used.
     */
    public boolean usePreemptive() {
        return preemptive;
    } // usePreemptive

    /**
     * @return Returns the preemptive scheme.
     */
    public String getPreemptiveScheme() {
        return preemptiveScheme;
    } // getPreemptiveScheme

    /**
     * @return Returns the preemptive nonce.
     */
    public String getPreemptiveNonce() {
        return preemptiveNonce;
    } // getPreemptiveNonce

    /**
     * @return Returns the host.
     */
    public String getHost() {
        return host;
    } // getHost

    /**
     * @return Returns the port.
     */
    public int getPort() {
        return port;
    } // getPort

    /**
     * @return Returns the realm.
     */
    public String getRealm() {
        return realm;
    } // getRealm

    /**
     * @return Returns the username.
     */
    public String getUsername() {
        return username;
    } // getUsername

    /**
     * @return Returns the password.
     */
    public String getPassword() {
        return password;
    } // getPassword

    /**
     * @return Returns the client.
     */
    public String getClient() {
        return client;
    } // getClient

    // Control parameters

    /**
     * @return Returns whether response headers should be output.
     */
    public boolean getOutputResponseHeaders() {
        return outputResponseHeaders;
    } // getOutputResponseHeaders

    /**
     * @return Returns whether the context should be maintained between
     *         executions.
     */
    public boolean getMaintainContext() {
        return maintainContext;
    } // getMaintainContext

    /**
     * @return Returns whether cookies should be maintained between executions.
     */
    public boolean getMaintainCookies() {
        return maintainCookies;
    } // getMaintainCookies

} // Class XGateHTTPHeader
