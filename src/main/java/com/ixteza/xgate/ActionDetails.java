package com.ixteza.xgate;

import javax.xml.transform.Templates;

import org.w3c.dom.Node;

/**
 * This class holds information on how to process an action.
 */
public class ActionDetails {

    /** The unique name of the action. */
    private String name = null;

    /** The destination for accomplishing the action. */
    private Destination destination = null;

    /** The wrapper to use in wrapping the action. */
    private Templates wrapperTemplates = null;

    /** The error response file to give when there is an error. */
    private String errorResponseFile = null;

    /** SOAP preprocessor **/
    private Templates soapPreProcessor = null;

    /**
     * Leaves every field null, including destination, so toString throws a NullPointerException
     * until setDestination is called.
     */
    public ActionDetails(){
    }

    public ActionDetails(String name,
            Node destination,
            Templates wrapperTemplates,
            String errorResponseFile,
            Templates soapPreProcessor) {
        this.name = name;
        // The configuration node is wrapped in a Destination here. setDestination, by contrast,
        // takes an already built Destination.
        this.destination = new Destination(destination);
        this.wrapperTemplates = wrapperTemplates;
        this.errorResponseFile = errorResponseFile;
        this.soapPreProcessor = soapPreProcessor;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Destination getDestination() {
        return this.destination;
    }

    public final void setDestination(Destination destination) {
        this.destination = destination;
    }

    public final Templates getWrapperTemplates() {
        return this.wrapperTemplates;
    }

    public final void setWrapperTemplates(Templates wrapperTemplates) {
        this.wrapperTemplates = wrapperTemplates;
    }

    public final String getErrorResponseFile() {
        return this.errorResponseFile;
    }

    public final void setErrorResponseFile(String responseFile) {
        this.errorResponseFile = responseFile;
    }

    public final Templates getSoapPreProcessor() {
        return this.soapPreProcessor;
    }

    public final void setSoapPreProcessor(Templates soapFile) {
        this.soapPreProcessor = soapFile;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {

        // Only the destination's name, action and wrapper are written. The action name, templates
        // and error response file never appear in this output.
        return "<destination name=\"" + this.destination.getName() + "\" action=\""
                + this.destination.getAction() + "\" wrapper=\"" + this.destination.getWrapper()
                + "\"/>";
    }
}
