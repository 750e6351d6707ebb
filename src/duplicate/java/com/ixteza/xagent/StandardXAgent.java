/*
 * StandardXAgent serves requests by borrowing engines from a pool built at construction. The
 * constructor records each action's content type from the node, then picks an engine factory from
 * the engine type and wraps it in a dynamic or standard pool. Each service overload looks up the
 * action's content type. XML actions go through callXMLService, with streams parsed into
 * XDocuments and results serialized back out. Other actions cast the borrowed engine to
 * StreamEngine. Execution sits in try/finally so the engine returns to the pool even when execute
 * throws.
 */
package com.ixteza.xagent;

import com.ixteza.beans.Action;
import com.ixteza.beans.Node;
import com.ixteza.beans.types.ActionContent_typeType;
import com.ixteza.beans.types.EngineTypeType;
import com.ixteza.engine.Engine;
import com.ixteza.engine.StreamEngine;
import com.ixteza.enginepool.CustomEngineFactory;
import com.ixteza.enginepool.DynamicEnginePool;
import com.ixteza.enginepool.EngineFactory;
import com.ixteza.enginepool.EnginePool;
import com.ixteza.enginepool.StandardEnginePool;
import com.ixteza.enginepool.XEngineFactory;
import com.ixteza.utils.FileUtils;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.DOMUtils;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xlog.XLog;
import com.ixteza.xplatform.XPlatformCallback;
import com.ixteza.xplatform.XPlatformMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The most common type of XAgent.
 */
public class StandardXAgent extends XAgent {

    /**
     * Set once in the constructor; every service call borrows from and releases to this pool.
     */
    private EnginePool enginePool;
    private XLog log;
    /**
     * Maps action name to its declared content type; actions absent from the node yield null and
     * so take the stream branches.
     */
    private Map actionTypes;

    /*
     * NEW XAGENT
     *
     * Standard XAgents constructed using an EnginePool, based on the passed in PoolSettings.
     * If the XPlatform mode is dynamic, or if pooling is disabled, a DynamicEnginePool is created.
     * If the Engine type is 'xengine', an XEngineFactory is used (which creates XEngines).
     * Otherwise, the class name of the engine is retrieved from the Node, and a
     * CustomEngineFactory is created for it.
     */
    public StandardXAgent(XPlatformCallback xcb, String xagentName, String xagentLocation,
            PoolSettings poolSettings, Node node, XPlatformMode mode) {

        // The base constructor also caches any XSL other resources declared on the node's engine.
        super(xcb, xagentName, xagentLocation, poolSettings, node);

        // Must be assigned before initEnginePool, which logs the pool it creates.
        this.log = getXPlatformCallback().getXLog();

        findActionTypes(node);
        initEnginePool(node, mode);
    }

    /*
     * Build list of action types (XML or stream)
     */
    private void findActionTypes(Node node) {
        actionTypes = new HashMap();
        // With no actions element the map stays empty, so every action is then treated as non-XML.
        if (node.getActions() != null) {
            for (int i = 0; i < node.getActions().getActionCount(); i++) {
                Action act = node.getActions().getAction(i);
                // If two actions share a name, the later one's content type overwrites the
                // earlier.
                actionTypes.put(act.getName(), act.getContent_type());
            }
        }
    }

    /*
     * Set up factory for producing engine objects - based on engine type.
     */
    private void initEnginePool(Node node, XPlatformMode mode) {
        EngineTypeType engineType = node.getEngine().getType();
        String logicsheet = node.getEngine().getLogicsheet().getName();
        // A relative logicsheet name is resolved against this agent's home directory before the
        // factory receives it.
        String lsPath = FileUtils.makeAbsolute(logicsheet, this.getXAgentHome());
        EngineFactory fact;
        if (engineType == EngineTypeType.XENGINE) {
            fact = new XEngineFactory(this, lsPath);
        } else {
            // For non-XENGINE types the node's runtime instance string is handed to
            // CustomEngineFactory as the engine class name.
            String className = node.getEngine().getRuntime_instance();
            fact = new CustomEngineFactory(this, lsPath, className);
        }
        /*
         * If pooling is turned on and the mode is not dynamic, create a StandardEnginePool,
         * otherwise a DynamicEnginePool.
         */
        if (mode == XPlatformMode.DYNAMIC || !getPoolSettings().getPooled()) {
            // Dynamic mode takes precedence: with mode DYNAMIC and pooled true, a dynamic pool is
            // still created.
            this.enginePool = createDynamicPool(fact);
            log.debug(getXAgentName(), "xplatform.xagent.standard.dynamicpool.created");
        } else {
            this.enginePool = createStandardPool(getPoolSettings(), fact);
            log.debug(getXAgentName(), "xplatform.xagent.standard.standardpool.created.");
        }
    }

    /*
     * This method can be overridden in derived XAgent's to create a different type of ep.
     */
    protected EnginePool createDynamicPool(EngineFactory fact) {
        return new DynamicEnginePool(fact);
    }

    /*
     * This method can be overridden in derived XAgent's to create a different type of ep.
     */
    protected EnginePool createStandardPool(PoolSettings poolSettings, EngineFactory fact) {
        // Pool size bounds come straight from the agent's PoolSettings.
        return new StandardEnginePool(poolSettings.getMin(),
                poolSettings.getMax(), fact);
    }

    /*
     * XML -> XML
     */
    public boolean service(RequestIdentification requestID, XDocument request, XDocument response, String action) {
        return this.callXMLService(requestID, request, response, action);
    }

    /*
     * Make the call.
     */
    private boolean callXMLService(RequestIdentification requestID, XDocument request, XDocument response, String action) {
        // A missing or empty request only logs a warning; the engine is still borrowed and
        // executed.
        logIncoming(request, requestID);

        //get engine and exec..
        Engine eng = enginePool.getEngine();
        try {
            // If execute throws, the exception propagates after the finally block releases the
            // engine, and nothing is logged as outgoing.
            eng.execute(requestID, request, response, action);
        } finally {
            enginePool.releaseEngine(eng);
        }
        logOutgoing(response, requestID);
        // Returns true whenever execution completes normally; failures surface only as exceptions.
        return true;
    }

    /*
     * Log request
     */
    private void logIncoming(XDocument request, RequestIdentification requestId) {
        // check to see if request is well-formed
        if (request == null || request.getDocument() == null || request.getRootNode() == null) {
            log.warning(getXAgentName(), "xplatform.xagent.standard.nullrequest", requestId);
        } else {
            // Full message logging happens only when the log enables agent messages for this agent
            // name.
            if (log.doAgentMessage(getXAgentName())) {
                log.logAgentMessage(getXAgentName(), request, XAgent.INCOMING_LOG, requestId);
            }
        }
    }

    /*
     * Log response
     */
    private void logOutgoing(XDocument response, RequestIdentification requestId) {
        if (response == null || response.getDocument() == null || response.getRootNode() == null) {
            log.warning(getXAgentName(), "xplatform.xagent.standard.nullresponse", requestId);
        } else {
            if (log.doAgentMessage(getXAgentName())) {
                log.logAgentMessage(getXAgentName(), response, XAgent.OUTGOING_LOG, requestId);
            }
        }
    }

    /*
     * Stream -> Stream
     */
    public boolean service(RequestIdentification requestID, InputStream request, OutputStream response, String action) {
        // XML actions parse the input stream into an XDocument, run the XML path, then serialize
        // the result into the output stream.
        if (this.getContentType(action) == ActionContent_typeType.XML) {
            try {
                XDocument result = new XDocument();
                boolean success = callXMLService(requestID, new XDocument(request), result, action);
                // The result is serialized only after the engine has been released, so
                // serialization errors never hold a pooled engine.
                DOMUtils.getSerializer().serialize(result.getDocument(), response);
                return success;
            } catch (IOException e) {
                // IOException is logged against the request and reported as false rather than
                // thrown.
                log.error(getXAgentName(), "xplatform.xagent.standard.service", e, requestID);
                return false;
            }
        } else {
            try {
                // An engine that is not a StreamEngine fails the cast inside the inner try, so the
                // finally block releases it before the outer catch logs fatal and returns false.
                Engine eng = enginePool.getEngine();
                // A placeholder document stands for the request so the stream itself is never read
                // for logging.
                logIncoming(new XDocument("<Stream_Request/>"), requestID);
                try {
                    ((StreamEngine) eng).execute(requestID, request, response, action);
                } finally {
                    enginePool.releaseEngine(eng);
                }
                // The stream response is likewise logged as a placeholder, since its bytes were
                // written directly.
                logOutgoing(new XDocument("<Stream_Response/>"), requestID);
            } catch (ClassCastException cce) {
                log.fatal(getXAgentName(), "xplatform.xagent.standard.notstreamengine", cce, requestID);
                return false;
            }
            return true;
        }
    }

    /*
     * Stream -> XDocument
     */
    public boolean service(RequestIdentification requestID, InputStream request, XDocument response, String action) {
        if (this.getContentType(action) == ActionContent_typeType.XML) {
            // The input stream is parsed into an XDocument; the caller's response document
            // receives the XML result.
            return callXMLService(requestID, new XDocument(request), response, action);
        } else {
            try {
                Engine eng = enginePool.getEngine();
                logIncoming(new XDocument("<Stream_Request/>"), requestID);
                try {
                    ((StreamEngine) eng).execute(requestID, request, response, action);
                } finally {
                    enginePool.releaseEngine(eng);
                }
                // Unlike the stream-to-stream case, the real response document is logged because
                // it is an XDocument.
                logOutgoing(response, requestID);
            } catch (ClassCastException cce) {
                log.fatal(getXAgentName(), "xplatform.xagent.standard.notstreamengine", cce, requestID);
                return false;
            }
            return true;
        }
    }

    /*
     * XDocument -> Stream
     */
    public boolean service(RequestIdentification requestID, XDocument request, OutputStream response, String action) {
        if (this.getContentType(action) == ActionContent_typeType.XML) {
            try {
                XDocument result = new XDocument();
                boolean success = callXMLService(requestID, request, result, action);
                DOMUtils.getSerializer().serialize(result.getDocument(), response);
                return success;
            } catch (IOException e) {
                log.error(getXAgentName(), "xplatform.xagent.standard.service", e, requestID);
                return false;
            }
        } else {
            try {
                Engine eng = enginePool.getEngine();
                // The request is already an XDocument, so it is logged as is.
                logIncoming(request, requestID);
                try {
                    ((StreamEngine) eng).execute(requestID, request, response, action);
                } finally {
                    enginePool.releaseEngine(eng);
                }
                // Output went directly to the stream, so a placeholder represents it in the log.
                logOutgoing(new XDocument("<Stream_Response/>"), requestID);
            } catch (ClassCastException cce) {
                log.fatal(getXAgentName(), "xplatform.xagent.standard.notstreamengine", cce, requestID);
                return false;
            }
            return true;
        }
    }

    private ActionContent_typeType getContentType(String action) {
        // Returns null for an action not declared on the node, which every service overload treats
        // as a stream action.
        return (ActionContent_typeType) actionTypes.get(action);
    }

    /* (non-Javadoc)
     * @see com.ixteza.xagent.XAgent#getXAgentType()
     */
    public String getXAgentType() {
        // Same value as the base class constant TYPE_XAGENT.
        return "xagent";
    }

    String getAgentSpecificDetails() {
        // Called by the base getReport, which embeds this pool report inside the agent's report
        // element.
        return enginePool.getReport();
    }

    /*
     * Free associated EnginePool
     */
    public void freeXAgent() {
        // Called when the agent is removed, so the pool's engines are freed with it.
        enginePool.freeEngines();
    }

    public EnginePool getEnginePool() {
        return this.enginePool;
    }
}
