package com.ixteza.utils;

/**
 * Carries the session and request ids used to tag work for one request. The thread id stays null
 * unless set through the setter or cloneWithThreadId.
 */
public class RequestIdentification {
    private String sessionId;
    private String requestId;
    private String threadId;

    public RequestIdentification(String sessionId, String requestId) {
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    public RequestIdentification(String sessionId) {
        this.sessionId = sessionId;
        // The request id is the current thread name followed by the millisecond clock, e.g. thread
        // "worker-3" at tick 42 gives "worker-342".
        this.requestId = Thread.currentThread().getName() + System.currentTimeMillis();
    }

    /**
     * Returns a new instance with the same session and request ids and the given thread id. This
     * instance is left unchanged.
     */
    public RequestIdentification cloneWithThreadId(String threadId) {
        RequestIdentification newRI = new RequestIdentification(sessionId, requestId);
        newRI.setThreadId(threadId);
        return newRI;
    }

    /**
     * {@link #sessionId}.
     * 
     * @return the sessionId
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * {@link #sessionId}.
     * 
     * @param sessionId
     *            the sessionId to set
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * {@link #requestId}.
     * 
     * @return the requestId
     */
    public final String getRequestId() {
        return requestId;
    }

    /**
     * {@link #requestId}.
     * 
     * @param requestId
     *            the requestId to set
     */
    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * {@link #threadId}.
     * 
     * @return the threadId
     */
    public final String getThreadId() {
        return threadId;
    }

    /**
     * {@link #threadId}.
     * 
     * @param threadId
     *            the threadId to set
     */
    public final void setThreadId(String threadId) {
        this.threadId = threadId;
    }
}
