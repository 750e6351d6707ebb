package com.ixteza.xagent;

import com.ixteza.beans.Node;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformCallback;
import com.ixteza.xplatform.XPlatformMode;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * XAgent providing service to other projects.
 */
public class InterProjectXAgent extends XAgent
{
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
     */
    public InterProjectXAgent(XPlatformCallback xcb, String xagentName,
        String xagentLocation, PoolSettings poolSettings, Node node,
        XPlatformMode mode)
    {
        // The superclass has to be initialised first, because the XLog lookup below uses its
        // callback.
        super(xcb, xagentName, xagentLocation, poolSettings);

        /*
         * keep reference to XLog
         */
        log = getXPlatformCallback().getXLog();
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        XDocument request, XDocument response, String action)
    {
        /*
         * log incoming request 
         */
        if (log.doAgentMessage(getXAgentName()))
        {
            // Only this overload logs; the stream-based overloads forward without logging.
            log.logAgentMessage(getXAgentName(), request, "incoming", requestID);
        }

        /*
         * process request
         */
        boolean success = service(
            action, new Object[] { request, response }, requestID);

        /*
         * log outgoing response 
         */
        if (log.doAgentMessage(getXAgentName()))
        {
            // This is logged after the callback returns, so the entry reflects what the receiving
            // side wrote into response.
            log.logAgentMessage(getXAgentName(), response, "outgoing", requestID);
        }

        /*
         * return result
         */
        return success;
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        InputStream request, OutputStream response, String action)
    {
        // The streams are forwarded unparsed. params is always {request, response} in that order,
        // so the receiver has to accept whichever type combination arrives.
        return service(
            action, new Object[] { request, response }, requestID);
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        InputStream request, XDocument response, String action)
    {
        // Mixed stream and document parameters are passed through unchanged, with no parsing or
        // logging.
        return service(
            action, new Object[] { request, response }, requestID);
    }

    /**
     * Services the request.
     *
     * @param requestID the request ID
     * @param request the request source 
     * @param response the response generated
     *
     * @return success of the request
     */
    public boolean service(RequestIdentification requestID,
        XDocument request, OutputStream response, String action)
    {
        // Whatever serviceRequest returns is reported as success; nothing is serialized here.
        return service(
            // note: action is forwarded to the receiver
            action, new Object[] { request, response }, requestID);
    }

    /**
     * Services the request.
     *
     * @param action the action to process
     * @param params the parameters for the request
     * @param requestID the request ID
     *
     * @return success of the request
     */
    private boolean service(String action, Object [] params,
        RequestIdentification requestID)
    {
        /*
         * forward request 
         */
        return getXPlatformCallback().serviceRequest(
            getXAgentHome(), action, params, requestID);
    }

    /**
     * Returns the xagent type.
     *
     * @return "inter_project_link"
     */
    public String getXAgentType()
    {
        return "inter_project_link";
    }
}
