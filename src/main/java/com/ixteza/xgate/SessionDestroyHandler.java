package com.ixteza.xgate;

import com.ixteza.xplatform.XPlatform;

import java.lang.ref.WeakReference;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Implementation of the HttpSessionBindingListener interface.  
 * Used to destroy sessions.
 */
public class SessionDestroyHandler implements HttpSessionBindingListener
{
	/**
	 * A weak reference, so a handler stored in a session does not keep the XPlatform alive. If it
	 * has been collected, unbinding destroys nothing.
	 */
	private WeakReference xplatform;
	private String sessionID;

	/**
	 * Create a new SessionDestroyHandler.
	 * @param xpl The current operating XPlatform instance.
	 */
	public SessionDestroyHandler(XPlatform xpl)
	{
		xplatform = new WeakReference(xpl);
	}

	/**
	 * Set the current XPlatform instance.
	 * @param xpl The XPlatform instance to use.
	 */
	public void setXPlatform(XPlatform xpl)
	{
		xplatform = new WeakReference(xpl);
	}

	/**
	 * Records the ID of the session this handler is bound to, so that
	 * valueUnbound() can destroy it later.  Logs an error if the ID
	 * cannot be retrieved.
	 */
	public void valueBound(HttpSessionBindingEvent event)
	{
		if ((event.getSession() != null) && (event.getSession().getId() != null))
		{
			sessionID = event.getSession().getId();
		} else if ((xplatform != null) && (xplatform.get() != null)
						&& (((XPlatform)xplatform.get()).getXLog() != null))
		{
			((XPlatform)xplatform.get()).getXLog().error("XGate", "XPlatform.XGate.SDH.ErrorRetrievingSessionID");
		}
	}

	/**
	 * This method is called whenever this handler is unbound from its
	 * httpsession.  It calls the session destroy method in the target
	 * XPlatform instance.
	 */
	public void valueUnbound(HttpSessionBindingEvent event)
	{
		// A destroy needs both a live platform and an ID recorded by valueBound. If either is
		// missing, the session is not destroyed.
		if ((xplatform != null) && (xplatform.get() != null) && (sessionID != null))
		{
			XPlatform xp = (XPlatform)xplatform.get();
			if (xp.getXLog() != null)
				xp.getXLog().info("XGate", "XPlatform.XGate.SDH.SessionDestroyed", new String[][] {{"Session ID", sessionID}});
			xp.destroySession(sessionID);
		}

		// Both fields are cleared, so a second unbind does nothing unless setXPlatform and
		// valueBound run again.
		xplatform = null;
		sessionID = null;
	}
}
