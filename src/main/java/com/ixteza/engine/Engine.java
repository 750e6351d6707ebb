package com.ixteza.engine;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;
import com.ixteza.xagent.XAgentCallback;

/**
 * Base interface for all engines.
 */
public interface Engine {
    /**
     * Initialize the engine.
     * @param xmlLogicsheet The XML to be loaded and processed.
     * @param agent The agent using this engine. 
     */
    void init(XDocument xmlLogicsheet, XAgentCallback agent);
    
    /**
     * Takes the input data and produces output data in the output document.
     * @param requestId The identifier of the current request.
     * @param inData The input data.
     * @param outData The output document to receive data.
     * @param scrubbingStatsLogLevel the log level to use for scrubbing
     *                               error messages.
     */
    void execute(RequestIdentification requestId, XDocument inData,
                 XDocument outData, String scrubbingStatsLogLevel);
    
    /**
     * Does any needed final clean-up.
     */
    void freeEngine();
}
