/*
 * STAND-IN. Not part of this project: a plain stand-in for the vendor's built-in rules engine
 * (XEngine), whose logicsheet language is described nowhere in this code. It lets
 * engine type="xengine" nodes run: it answers each request with a copy of the request.
 */
package com.ixteza.xengine;

import com.ixteza.engine.Engine;
import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;

import org.w3c.dom.Document;

/**
 * Stand-in for the built-in XEngine: echoes the request.
 */
public class XEngine implements Engine {

    /** The logicsheet the engine was started with */
    private XDocument logicsheet;

    /**
     * Keeps the logicsheet; the stand-in does not interpret it.
     * @see com.ixteza.engine.Engine#init(XDocument, XAgentCallback)
     */
    public void init(XDocument xmlLogicsheet, XAgentCallback agent) {
        this.logicsheet = xmlLogicsheet;
    }

    /**
     * Answers with a copy of the request document.
     * @see com.ixteza.engine.Engine#execute(RequestIdentification, XDocument, XDocument, String)
     */
    public void execute(RequestIdentification requestId, XDocument inData,
                        XDocument outData, String scrubbingStatsLogLevel) {
        outData.setDocument((Document) inData.getDocument().cloneNode(true));
    }

    /**
     * @see com.ixteza.engine.Engine#freeEngine()
     */
    public void freeEngine() {
        logicsheet = null;
    }
}
