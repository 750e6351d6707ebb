package com.ixteza.xgate;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the details of where to send the input message based on
 * the action being performed. The details include such things as:
 * <ul>
 * <li>The name of the destination server.</li>
 * <li>The action to perform.</li>
 * <li>The type of transport to use.</li>
 * <li>The wrapper to use in wrapping the message.</li>
 * <li>Other possible parameters specific for the type of transport.</li>
 * </ul>
 */
public class Destination {

    /** Constant centralising a destination accessed by the xagent transport protocol. */
    public final static String TYPE_XAGENT = "xagent";

    /** Constant centralising a destination accessed by a regular web host. */
    public final static String TYPE_HTTP = "http";

    /** Constant centralising a destination represented by a java class */
    public final static String TYPE_JAVA = "javaclass";

    /** The name of destination server. */
    private String name;

    /** The transport type for the destination server. Should be one of TYPE_* constants */
    private String type;

    /** The runtime instance name */
    private String runtimeInstance;

    /** The wrapper to use on input messages. */
    private String wrapper;

    /** The action to perform on the destination server. */
    private String action;

    /** The parameters to transport. */
    private ArrayList params;

    /**
     * Starts with an empty list, so getParamCount returns 0 rather than failing.
     */
    public Destination() {
        params = new ArrayList();
    }

    /**
     * Only an element node is read. For any other node type every field stays null, params
     * included.
     */
    public Destination(Node dest) {
        if (dest.getNodeType() == Node.ELEMENT_NODE) {
            Element destElem = (Element) dest;

            // DOM getAttribute returns "" for an absent attribute, so these fields hold "" rather
            // than null when the XML omits them.
            setName(destElem.getAttribute("name"));
            setAction(destElem.getAttribute("action"));
            setWrapper(destElem.getAttribute("wrapper"));
            // processAction only routes "xagent" and "http". Any other value, "" and javaclass
            // included, produces the unknown-destination error.
            setType(destElem.getAttribute("type"));
            setRuntimeInstance(destElem.getAttribute("runtime_instance"));

            params = new ArrayList();

            // Get all of the param elements for the destination
            NodeList paramList = destElem.getElementsByTagName("param");

            // getElementsByTagName matches param elements at any depth below the destination, in
            // document order, so nested ones are collected too.
            for (int i = 0; i < paramList.getLength(); i++) {
                params.add(new Param(paramList.item(i)));
            }
        }
    }

    /**
     * Gets the param at the given index.
     * 
     * @param index
     *            The zero based index of the param to return.
     */
    public Param getParam(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getParamCount()-1.
        return (Param) this.params.get(index);
    }

    /**
     * Gets the current number of params in this destination.
     * 
     * @return The number of params, zero if none.
     */
    public int getParamCount() {
        return this.params.size();
    }

    /**
     * Gets the name.
     * 
     * @return Returns the name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            The name to set.
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the transport type for this destination server. Normally one of the
     * TYPE_* constants.
     * 
     * @return The transport type.
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Sets the transport type for this destination server. Normally one of the
     * <code>Destination.TYPE_*</code> constants.
     * 
     * @param type
     *            The transport type for this destination server.
     */
    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the runtime instance name.
     * 
     * @return The runtime instance name.
     */
    public final String getRuntimeInstance() {
        return this.runtimeInstance;
    }

    /**
     * Sets the runtime instance name.
     */
    public final void setRuntimeInstance(String runtimeInstance) {
        this.runtimeInstance = runtimeInstance;
    }

    /**
     * Gets the wrapper.
     * 
     * @return Returns the wrapper.
     */
    public final String getWrapper() {
        return this.wrapper;
    }

    /**
     * Sets the wrapper.
     * 
     * @param wrapper
     *            The wrapper to set.
     */
    public final void setWrapper(String wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Gets the action.
     * 
     * @return Returns the action.
     */
    public final String getAction() {
        return this.action;
    }

    /**
     * Sets the action.
     * 
     * @param action
     *            The action to set.
     */
    public final void setAction(String action) {
        this.action = action;
    }

}
