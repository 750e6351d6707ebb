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
 * XAgent providing SOAP service.
 */
public class SOAPXAgent extends XAgent
{
    /**
     * Specified protocol.
     */
    private String protocol;

    /**
     * Specifies if HTTP header is allowed.
     */
    private boolean httpHdrAllowed;

    /**
     * Proxy.
     */
    private Java2HTTP proxy;

    /**
     * Logger.
     */
    private XLog log;

    /**
     * Constructor.
     *
     * @param xcb the <code>XPlatformCallback</code> to provide callback access
     *        to the <code>XPlatform</code>.
     * @param xagentName the factory name of the <code>XAgent</code>.
     * @param xagentLocation the location of the <code>XAgent</code>.
     * @param poolSettings pooling mechanisms for this <code>XAgent</code>.
     * @param node the node configuration
     * @param mode the platform mode
     */
    public SOAPXAgent(XPlatformCallback xcb, String xagentName,
        String xagentLocation, PoolSettings poolSettings, Node node,
        XPlatformMode mode)
    {
        // The superclass has to be initialised first, because the XLog lookup below goes through
        // getXPlatformCallback().
        super(xcb, xagentName, xagentLocation, poolSettings);

        /*
         * keep the node's protocol
         */
        protocol = node.getProtocol();

        /*
         * keep reference to runtime HTTP header
         */
        httpHdrAllowed = new Boolean(node.getRuntime_http_hdr()).booleanValue();

        /*
         * keep reference to XLog
         */
        log = getXPlatformCallback().getXLog();

        /*
         * prepare the proxy
         */
        proxy = new Java2HTTP(this);
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     * @param action the service criteria   
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        XDocument request, XDocument response, String action)
    {
        /*
         * log incoming xplatform document 
         */
        if (log.doAgentMessage(getXAgentName()))
        {
            // Unlike the HTTP agent, there is no protocol check here. Logging is gated per agent
            // name.
            log.logAgentMessage(getXAgentName(), request, "incoming", requestID);
        }

        /*
         * convert into SOAP request and send out
         */   
        proxy.sendSOAPMessage(
            getXAgentHome(), request, action, httpHdrAllowed, response, requestID);

        /*
         * log outgoing xplatform document 
         */
        if (log.doAgentMessage(getXAgentName()))
        {
            // This is logged after sendSOAPMessage, so the entry shows the filled-in response. The
            // method then reports true whenever the send returns without throwing.
            log.logAgentMessage(getXAgentName(), response, "outgoing", requestID);
        }

        /*
         * success
         */
        return true;
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     * @param action the service criteria   
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        InputStream request, OutputStream response, String action)
    {
        // Parses the whole stream, then the XDocument/OutputStream overload serializes the result.
        return service(requestID, new XDocument(request), response, action);
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     * @param action the service criteria   
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        InputStream request, XDocument response, String action)
    {
        // Parses the stream and fills the caller's response document directly.
        return service(requestID, new XDocument(request), response, action);
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     * @param action the service criteria   
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        XDocument request, OutputStream response, String action)
    {
        // Only IOException from serialization is caught; anything else thrown propagates.
        try
        {
            /*
             * process request
             */
            XDocument result = new XDocument();
            // The result is gathered in a fresh document and serialized whether or not the service
            // succeeded.
            boolean success = service(requestID, request, result, action);

            /*
             * serialize
             */
            DOMUtils.getSerializer().serialize(result.getDocument(), response);

            /*
             * success
             */
            return success;
        }
        catch (IOException e)
        {
            /*
             * error
             */
            log.error(getXAgentName(),
                "xplatform.xagent.soap.service", e, requestID);
            // False here reports a write failure, although the SOAP request may already have been
            // sent.
            return false;
        }
    }

    /**
     * Returns the xagent type string.
     *
     * @return "soap_service"
     */
    public String getXAgentType()
    {
        return "soap_service";
    }
}
