package com.ixteza.engine;

import com.ixteza.utils.RequestIdentification;
import com.ixteza.utils.xml.XDocument;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Engine that can also read from and write to streams.
 */
public interface StreamEngine extends Engine{
    
    /**
     * Takes the input data from a stream and produces output data in the output document.
     * @param requestId The identifier of the current request.
     * @param inData The input data.
     * @param outData The output document to receive data.
     * @param scrubbingStatsLogLevel the log level to use for scrubbing
     *                               error messages.
     */
    void execute(RequestIdentification requestId, InputStream inData,
                 XDocument outData, String scrubbingStatsLogLevel);
    
    /**
     * Takes the input document and writes output data to the output stream.
     * @param requestId The identifier of the current request.
     * @param inData The input data.
     * @param outData The output stream to receive data.
     * @param scrubbingStatsLogLevel the log level to use for scrubbing
     *                               error messages.
     */
    void execute(RequestIdentification requestId, XDocument inData,
                 OutputStream outData, String scrubbingStatsLogLevel);
    
    /**
     * Takes the input data from a stream and writes output data to the output stream.
     * @param requestId The identifier of the current request.
     * @param inData The input data.
     * @param outData The output stream to receive data.
     * @param scrubbingStatsLogLevel the log level to use for scrubbing
     *                               error messages.
     */
    void execute(RequestIdentification requestId, InputStream inData,
                                   OutputStream outData, String scrubbingStatsLogLevel);    
}
