package com.ixteza.utils;

/**
 * A unique ID object for wrapping around requests, holding the session,
 * request and thread identifiers.
 *
 */
public class RequestIdentification
{
    /**
     * The session id.
     */
    private String sessionId;
    /**
     * The current request id allocated to the RequestIdentification.
     */
    private String requestId;
    /**
     * The thread id allocated to the RequestIdentification.
     */
    private String threadId;

    /**
     * Constructor takes request ids as constructor parameters.
     * @param sessionId the allocated session id.
     * @param requestId the current request id.
     */
    public RequestIdentification(final String sessionId, final String requestId)
    {
        // threadId stays null until setThreadId or cloneWithThreadId assigns it.
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    /**
     * Constructor takes only the session id as a constructor parameter; the
     * request id is generated from the thread name and current time.
     * @param sessionId the allocated session id.
     */
    public RequestIdentification(final String sessionId)
    {
        this.sessionId = sessionId;
        // The request id is the thread name followed by the current time in milliseconds, for
        // example "main" and 1234 give "main1234". Two instances made on the same thread within
        // the same millisecond get equal ids.
        this.requestId = Thread.currentThread().getName() + System.currentTimeMillis();
    }

    /**
     * Construct a clone of this object, with the thread ID set.
     * @param threadId the new thread identification
     * @return A new instance of the identification
     */
    public RequestIdentification cloneWithThreadId(final String threadId)
    {
        // The copy takes the session and request ids, and this instance's threadId is left
        // unchanged.
        RequestIdentification newRI = new RequestIdentification(this.sessionId, this.requestId);
        newRI.setThreadId(threadId);
        return newRI;
    }

    /**
     * gets the session id.
     * @return the sessionid.
     */
    public final String getSessionId()
    {
        return this.sessionId;
    }

    /**
     * Sets the session id.
     * @param sessionId the sessionid of application.
     */
    public final void setSessionId(final String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * gets the request id.
     * @return the current request.
     */
    public final String getRequestId()
    {
        return this.requestId;
    }

    /**
     * Sets the current requestid.
     * @param requestId the current requestid.
     */
    public final void setRequestId(final String requestId)
    {
        this.requestId = requestId;
    }

    /**
     * gets the thread id.
     * @return the thread.
     */
    public final String getThreadId()
    {
        return this.threadId;
    }

    /**
     * Sets the current thread id.
     * @param threadId the thread id associated with the current thread.
     */
    public final void setThreadId(final String threadId)
    {
        this.threadId = threadId;
    }
}
