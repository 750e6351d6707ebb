package com.ixteza.xagent;

import com.ixteza.xplatform.XPlatformCallback;

/**
 * Interface defining the functionality that an XAgent object will need to
 * access on the XPlatform (essentially whatever the XAgent itself isn't just
 * possessing for itself).
 */

public interface XAgentCallback {
    /**
     * Accessor method to retrieve the XPlatformCallback object
     * instance for the XPlatform running this XAgent.
     *
     * @return an instance of the XPlatformCallback for the XPlatform
     * running this XAgent.
     */
    public XPlatformCallback getXPlatformCallback();

    /**
     * Accessor method to retrieve the name of this XAgent - used by
     * various XPlatform components for identification purposes.
     *
     * @return the name of this XAgent instance.
     */
    public String getXAgentName();

    /**
     * Accessor method to retrieve this XAgent's associated assets directory.
     *
     * @return path to the assets directory of this XAgent.
     */
    public String getXAgentHome();

}
