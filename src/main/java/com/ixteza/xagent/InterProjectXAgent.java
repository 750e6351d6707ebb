/*
 * Hands every request, in any of the four request/response shapes, to the platform callback's
 * serviceRequest with this agent's home as the target. The request and response objects are passed
 * untouched in a two-element array, request first, and the callback's boolean result is returned
 * as is. Only the XDocument/XDocument overload logs incoming and outgoing messages, and only when
 * agent message logging is on for this agent's name.
 */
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
 * InterProjectXAgent passes requests on to the XPlatformCallback, using the
 * agent home as the target.
 */
public class InterProjectXAgent extends XAgent {

    private XLog log = null;

    public InterProjectXAgent(XPlatformCallback xcb,
                              String xagentName, String xagentLocation,
                              PoolSettings poolSettings, Node node, XPlatformMode mode) {
        super(xcb, xagentName, xagentLocation, poolSettings);
        // The log comes from the callback held by the superclass and is looked up once here, then
        // reused for every request.
        log = getXPlatformCallback().getXLog();
    }

    @Override
    public boolean service(RequestIdentification requestID,
                           XDocument request, XDocument response,
                           String action) {

        if(log.doAgentMessage(getXAgentName()))
            log.logAgentMessage(getXAgentName(), request, "incoming", requestID);

        // Logging response afterwards relies on the callback filling it in place, since the same
        // object is passed inside the array.
        boolean success = service(action, new Object[]{request, response}, requestID);

        if(log.doAgentMessage(getXAgentName()))
            log.logAgentMessage(getXAgentName(), response, "outgoing", requestID);

        return success;
    }

    @Override
    public boolean service(RequestIdentification requestID,
                           InputStream request, OutputStream response,
                           String action) {
        // Streams are neither wrapped nor parsed here; the callback receives the raw InputStream
        // and OutputStream.
        return service(action, new Object[]{request, response}, requestID);
    }

    @Override
    public boolean service(RequestIdentification requestID,
                           InputStream request, XDocument response,
                           String action) {
        return service(action, new Object[]{request, response}, requestID);
    }


    @Override
    public boolean service(RequestIdentification requestID,
                           XDocument request, OutputStream response,
                           String action) {
        return service(action, new Object[]{request, response}, requestID);
    }

    /**
     * Shared by all four overloads; the target is always getXAgentHome() rather than the agent
     * name.
     */
    private boolean service(String action, Object[] params, RequestIdentification requestID) {
        return getXPlatformCallback().serviceRequest(getXAgentHome(), action, params, requestID);
    }

    @Override
    public String getXAgentType() {
        return "inter_project_link";
    }
}
