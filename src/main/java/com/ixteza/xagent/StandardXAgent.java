/*
 * Runs requests on local engines drawn from an EnginePool built from the node's engine definition.
 * An XENGINE type gets an XEngineFactory; any other type gets a CustomEngineFactory that names a
 * runtime class. Both receive the logicsheet path resolved against the agent home. The constructor
 * records each action's content type, then builds a dynamic pool when the mode is dynamic or
 * pooling is off, and a min/max-bounded standard pool otherwise. Every service overload borrows an
 * engine, releases it in a finally block and logs around the call; actions typed XML go through
 * XDocuments, and all others go to a StreamEngine.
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
 * An XAgent class is a wrapper for a external functionality.
 * It abstracts the complexities of an EnginePool
 */
public class StandardXAgent extends XAgent {

  private EnginePool enginePool;
  private XLog log;

  /**
   * Maps action name to its content type; a name repeated in the node keeps the last action's
   * type, and an undeclared name yields null.
   */
  private Map actionTypes;


  public StandardXAgent(XPlatformCallback xcb,
                        String xagentName,
                        String xagentLocation,
                        PoolSettings poolSettings,
                        Node node,
                        XPlatformMode mode
                        ) {
    super(xcb, xagentName, xagentLocation, poolSettings, node);

    // Must be assigned before initEnginePool runs, because that method logs which pool it created.
    this.log = getXPlatformCallback().getXLog();
    findActionTypes(node);

    // Creates an EnginePool based on whether the mode is dynamic or not and the
    // pooling settings.
    initEnginePool(node, mode);
  }

  private void findActionTypes(Node node) {
    actionTypes = new HashMap();

    if (node.getActions() != null) {
      // With no actions element the map stays empty, so every action later takes the stream
      // branch.
      for (int i = 0; i < node.getActions().getActionCount(); i++) {
        Action act = node.getActions().getAction(i);
        actionTypes.put(act.getName(), act.getContent_type());
      }
    }
  }

  private void initEnginePool(Node node, XPlatformMode mode) {
    EngineTypeType engineType = node.getEngine().getType();
    String logicsheet = node.getEngine().getLogicsheet().getName();
    // The logicsheet name is made absolute against the agent home before either factory receives
    // it.
    String lsPath = FileUtils.makeAbsolute(logicsheet, getXAgentHome());
    EngineFactory fact;
    if (engineType == EngineTypeType.XENGINE) {
      fact = new XEngineFactory(this, lsPath);
    } else {
      String className = node.getEngine().getRuntime_instance();
      fact = new CustomEngineFactory(this, lsPath, className);
    }
    // This is not precise -- we check whether the mode is dynamic here which shouldn't be
    // the concern of the XAgent.
    if (mode == XPlatformMode.DYNAMIC || getPoolSettings().getPooled() == false) {
      enginePool = createDynamicPool(fact);
      log.debug(getXAgentName(), "xplatform.xagent.standard.dynamicpool.created");
    } else {
      enginePool = createStandardPool(getPoolSettings(), fact);
      log.debug(getXAgentName(), "xplatform.xagent.standard.standardpool.created.");
    }
  }

  /**
   * Protected so a subclass can supply another pool; it is called from the constructor, before any
   * subclass field initializers have run.
   */
  protected EnginePool createDynamicPool(EngineFactory fact) {
    return new DynamicEnginePool(fact);
  }


  protected EnginePool createStandardPool(PoolSettings poolSettings,
                                          EngineFactory fact) {
    return new StandardEnginePool(poolSettings.getMin(), poolSettings.getMax(), fact);
  }


  @Override
  public boolean service(RequestIdentification requestID,
      XDocument request,
      XDocument response,
      String   action
			) {

    return callXMLService(requestID, request, response, action);
  }

  private boolean callXMLService(RequestIdentification requestID,
      XDocument request,
      XDocument response,
      String   action
			) {

    logIncoming(request, requestID);

    // The engine is returned in finally, so an exception from execute still frees it and then
    // propagates, skipping logOutgoing.
    Engine eng = enginePool.getEngine();
    try {
      eng.execute(requestID, request, response, action);
    }
    finally {
      enginePool.releaseEngine(eng);
    }

    logOutgoing(response, requestID);

    // Always true on normal return; failures reach the caller only as exceptions from the engine.
    return true;
  }

  /**
   * Logs the request XDocument for a synchronous Engine.
   */
  private void logIncoming(XDocument request,
                           RequestIdentification requestId
                           ) {
     // A missing request, document or root element is reported as a warning instead of being
     // logged as a message.
     if(request == null || request.getDocument() == null ||
         request.getRootNode() == null) {
       log.warning(getXAgentName(),
                   "xplatform.xagent.standard.nullrequest",
                   requestId);
    }
    else {
      if ( log.doAgentMessage(getXAgentName()) ) {
        log.logAgentMessage(getXAgentName(), request, "incoming", requestId);
      }
    }
  }

  /**
   * Logs the response XDocument for a synchronous Engine.
   */
  private void logOutgoing(XDocument response,
                           RequestIdentification requestId
                           ) {
    if(response == null || response.getDocument() == null ||
       response.getRootNode() == null) {
      log.warning(getXAgentName(),
                  "xplatform.xagent.standard.nullresponse",
                  requestId);
    }
    else {
      if ( log.doAgentMessage(getXAgentName()) ) {
        log.logAgentMessage(getXAgentName(), response, "outgoing", requestId);
      }
    }
  }

  @Override
  public boolean service(RequestIdentification requestID,
      InputStream request,
      OutputStream response,
      String   action
			) {

    // An action missing from actionTypes gives null, which is not XML, so it is served as a
    // stream.
    if (getContentType(action) == ActionContent_typeType.XML){
      try {
        XDocument result = new XDocument();
        boolean success = callXMLService(requestID,
            new XDocument(request), result, action);
        // The whole response is built in memory and serialized only after the engine has been
        // released back to the pool.
        DOMUtils.getSerializer().serialize(result.getDocument(), response);
        return success;
      }
      catch (IOException e) {
        log.error(getXAgentName(), "xplatform.xagent.standard.service", e, requestID);
        return false;
      }
    }
    else {
      // Make sure the agent can do stream/stream
      try {
        Engine engine = enginePool.getEngine();
        // Logs a fixed <Stream_Request/> document instead of reading the request, which would
        // consume the stream before the engine gets it.
        logIncoming(new XDocument("<Stream_Request/>"), requestID);

        // If the engine is not a StreamEngine, the cast fails inside this try, so finally still
        // releases the engine before the ClassCastException handler runs.
        try {
          ((StreamEngine)engine).execute(requestID, request, response, action);
        }
        finally {
          enginePool.releaseEngine(engine);
        }

        logOutgoing(new XDocument("<Stream_Response/>"), requestID);

        return true;
      }
      catch (ClassCastException cce) {
        // Reached when an action declared as non-XML runs on an engine that cannot handle streams.
        log.fatal(getXAgentName(), "xplatform.xagent.standard.notstreamengine", cce, requestID);
        return false;
      }
    }
  }


  @Override
  public boolean service(RequestIdentification requestID,
      InputStream request,
      XDocument response,
      String   action) {

    if (getContentType(action) == ActionContent_typeType.XML){
      return callXMLService(requestID, new XDocument(request), response, action);
    }
    else {
      // Make sure the agent can do stream/xml
      try {
        Engine engine = enginePool.getEngine();
        logIncoming(new XDocument("<Stream_Request/>"), requestID);

        try {
          ((StreamEngine)engine).execute(requestID, request, response, action);
        }
        finally {
          enginePool.releaseEngine(engine);
        }

        // The response here is a real XDocument, so it is logged, while the request side uses the
        // fixed <Stream_Request/> document.
        logOutgoing(response, requestID);

        return true;
      }
      catch (ClassCastException cce) {
        log.fatal(getXAgentName(), "xplatform.xagent.standard.notstreamengine", cce, requestID);
        return false;
      }
    }
  }


  @Override
  public boolean service(RequestIdentification requestID,
      XDocument request,
      OutputStream response,
      String   action
			) {

    if (getContentType(action) == ActionContent_typeType.XML) {
      try {
        XDocument result = new XDocument();
        boolean success = callXMLService(requestID, request, result, action);
        DOMUtils.getSerializer().serialize(result.getDocument(), response);
        return success;
      }
      catch (IOException e) {
        log.error(getXAgentName(), "xplatform.xagent.standard.service", e, requestID);
        return false;
      }
    }
    else {
      // Make sure the agent can do stream
      try {
        Engine engine = enginePool.getEngine();
        // The request is already an XDocument, so it is logged as is before going to the
        // StreamEngine overload that takes an XDocument and an OutputStream.
        logIncoming(request, requestID);

        try {
          ((StreamEngine)engine).execute(requestID, request, response, action);
        }
        finally {
          enginePool.releaseEngine(engine);
        }

        logOutgoing(new XDocument("<Stream_Response/>"), requestID);

        return true;
      }
      catch (ClassCastException cce) {
        log.fatal(getXAgentName(), "xplatform.xagent.standard.notstreamengine", cce, requestID);
        return false;
      }
    }
  }


  /**
   * Unchecked cast of the stored value; returns null for actions the node does not declare.
   */
  private ActionContent_typeType getContentType(String action) {
    return (ActionContent_typeType) actionTypes.get(action);
  }

  @Override
  public String getXAgentType() {
    return "xagent";
  }

  @Override
  String getAgentSpecificDetails() {
    // Reports on whichever pool type initEnginePool chose.
    return enginePool.getReport();
  }

  @Override
  public void  freeXAgent() {
    // Frees the pool's engines but keeps the pool reference, so getEnginePool still returns it
    // afterwards.
    enginePool.freeEngines();
  }

  public EnginePool getEnginePool() { return enginePool; }
}
