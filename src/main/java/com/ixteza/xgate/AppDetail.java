package com.ixteza.xgate;

import com.ixteza.xplatform.XPlatform;

import java.util.Map;

/**
 * Class used to store a set of attributes for a specific application
 */
class AppDetail {

    /**
     * Only the name is set at construction. The loader fills in the other fields afterwards.
     */
    private XPlatform xplatform;

    // The map containing all the actions for this application.
    private Map actionMapping;

    // Holds the input plugins for this application
    private InputProcessor inputProcessor;

    // Holds the output plugins for this application
    private OutputProcessor outputProcessor;

	// The name of the application
	private String name;

	// The context name of the application (for access)
	private String context;

	// The start-up status: 0 none, 1 started, 9 failed
	private int status;

	// The reason the application failed to start
	private String errorMsg;

    /**
     * Status starts at 0 until startup completes. The action mapping stays null in DYNAMIC mode,
     * which makes the servlet reparse the mapping file on every request.
     */
    public AppDetail(String name)
    {
        this.name = name;
    }

    /**
     * @return Returns the xplatform.
     */
    public XPlatform getXplatform() {
        return xplatform;
    }

    /**
     * @param xplatform The xplatform to set.
     */
    public void setXplatform(XPlatform xplatform) {
        this.xplatform = xplatform;
    }

    /**
     * @return Returns the actionMapping.
     */
    public Map getActionMapping() {
        // Null means no cached mapping. The servlet then reloads it per request and does not store
        // it back.
        return actionMapping;
    }

    /**
     * @param actionMapping The actionMapping to set.
     */
    public void setActionMapping(Map actionMapping) {
        this.actionMapping = actionMapping;
    }

    /**
     * @return Returns the inputProcessor.
     */
    public InputProcessor getInputProcessor() {
        return inputProcessor;
    }

    /**
     * @param inputProcessor The inputProcessor to set.
     */
    public void setInputProcessor(InputProcessor inputProcessor) {
        this.inputProcessor = inputProcessor;
    }

    /**
     * @return Returns the outputProcessor.
     */
    public OutputProcessor getOutputProcessor() {
        return outputProcessor;
    }

    /**
     * @param outputProcessor The outputProcessor to set.
     */
    public void setOutputProcessor(OutputProcessor outputProcessor) {
        this.outputProcessor = outputProcessor;
    }

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the context.
	 */
	public String getContext() {
		return context;
	}
	/**
	 * @param context The context to set.
	 */
	public void setContext(String context) {
		this.context = context;
	}
	/**
	 * @return Returns the status: 0 none, 1 started, 9 failed.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(int status) {
		// The servlet rejects requests only for 9. Any other value is treated as usable.
		this.status = status;
	}
	/**
	 * @return Returns the reason the application failed to start.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
	/**
	 * @param errorMsg The error message to set.
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
