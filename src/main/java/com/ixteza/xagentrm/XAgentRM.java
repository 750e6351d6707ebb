package com.ixteza.xagentrm;

import com.ixteza.xagent.XAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintains a collection of the XAgents that this XPlatform controls.
 */
public class XAgentRM {
    private Map xagents;

    /**
     * Constructor for the XAgentRM object: Creates the hashmap used to
     * contain the xagents for this server.  Creates a synchronized map.
     */
    public XAgentRM() {
        // Single calls lock the map. Sequences such as containsKey followed by put are not locked
        // as a unit.
        xagents = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Creates a mapping to the specified xagent in the xagents collection.
     *
     * @param xagentName XAgent name to use for agent lookup.
     * @param agent XAgent to be stored in the collection.
     */
    public final void newXAgent(String xagentName, XAgent agent) {
        // An existing entry is replaced without freeing the old agent.
        xagents.put(xagentName, agent);
    }

    /**
     * Sets new agent for name if name exists
     *
     * @param xagentName Name of XAgent to be replaced
     * @param agent New XAgent that will replace old instance in hashmap
     *
     * @return true if xagent instance is replaced, false otherwise
     */
    public final boolean setXAgent(String xagentName, XAgent agent) {
        if (xagents.containsKey(xagentName)) {
            // The replaced agent is not freed.
            xagents.put(xagentName, agent);
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the agent collection has an associated XAgent for the
     * name specified.
     *
     * @param xagentName XAgent name to use for agent lookup.
     *
     * @return true or false indicating the presence (or lack) of the
     * specified XAgent instance.
     */
    public final boolean containsXAgent(String xagentName) {
        return xagents.containsKey(xagentName);
    }

    /**
     * Retrieves the instance of an XAgent in the collection, using the name
     * of the XAgent as the lookup value.
     *
     * @param xagentName The name of the XAgent to retrieve.
     *
     * @return the XAgent instance associated with the passed in name, null
     * if no association exists in the XAgent RM.
     */
    public final XAgent getXAgent(String xagentName) {
        if (xagents.containsKey(xagentName)) {
            return (XAgent) xagents.get(xagentName);
        } else {
            return null;
        }
    }

    /**
     * Frees and removes the instance of the XAgent associated with the name passed in.
     *
     * @param xagentName The name of the agent to be removed.
     *
     * @return true if XAgent exists and was freed, false otherwise.
     */
    public final boolean freeXAgent(String xagentName) {
        if (xagents.containsKey(xagentName)) {
            // The agent is freed before it is removed. If freeXAgent throws, the entry stays in
            // the map.
            getXAgent(xagentName).freeXAgent();
            xagents.remove(xagentName);
            return true;
        }
        return false;
    }

    /**
     * Removes the instances of all the XAgents associated (for now)
     * by the RM.
     */
    public final void freeXAgents() {
        // Names are copied first because freeXAgent removes entries. Removing while iterating the
        // key set would throw ConcurrentModificationException.
        String[] agentNames = new String[xagents.size()];
        Iterator it = xagents.keySet().iterator();
        for (int i = 0; i < agentNames.length; i++) {
            agentNames[i] = (String) it.next();
        }
        for (int i = 0; i < agentNames.length; i++) {
            freeXAgent(agentNames[i]);
        }
    }

    /**
     * Gets the number of xagents on this XPlatform.
     *
     * @return int value of the number of xagents maintained by this RM.
     */
    public final int getXAgentsCount() {
        return xagents.size();
    }

    /**
     * Gets a list of the XAgents for this XPlatform.
     *
     * @return Map instance of agent names to XAgent objects.
     */
    public final Map getXAgents() {
        // This is the live synchronized map. Callers iterating it must hold its lock.
        return xagents;
    }

    /**
      * Gives a string rep of all the agents on this XPlatform
     * with their information
     *
     * @return the string rep of all of the agents
      */
     public final String getReport() {
        // Iterating a synchronized map needs its lock. Holding it also keeps total_nodes in line
        // with the agents listed.
        synchronized (xagents) {
            StringBuffer sb = new StringBuffer();
            sb.append("<xagents_info xmlns=\"").append("http://www.ixteza.com/xfactory").
                append("\" total_nodes=\"").
                append(this.getXAgentsCount()).
                append("\" >");
            Iterator it = xagents.keySet().iterator();
            List agentList=new ArrayList();
            while (it.hasNext()) {
                agentList.add(it.next());
            }
            // Names are sorted so the report order is stable. Keys must be mutually comparable,
            // such as Strings.
            Collections.sort(agentList);
            it = agentList.iterator();
            while (it.hasNext()) {
                XAgent xa = (XAgent) xagents.get(it.next());
                sb.append(xa.getReport());
            }
            sb.append("</xagents_info>");
            return sb.toString();
        }
    }
}
