package com.ixteza.utils.concurrent;

import java.util.concurrent.TimeUnit;

/**
 * Counting semaphore used to limit the number of engines handed out by a pool.
 * Permits can be added while the pool grows.
 */
public class Semaphore {

    /** The underlying semaphore */
    private final java.util.concurrent.Semaphore permits;

    /**
     * Creates a semaphore with the given number of permits.
     * @param initialPermits number of permits available at start.
     */
    public Semaphore(int initialPermits) {
        permits = new java.util.concurrent.Semaphore(initialPermits);
    }

    /**
     * Waits for a permit.
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public void acquire() throws InterruptedException {
        permits.acquire();
    }

    /**
     * Waits at most msecs milliseconds for a permit.
     * @param msecs time to wait in milliseconds.
     * @return true if a permit was taken.
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public boolean attempt(long msecs) throws InterruptedException {
        // Returns false when msecs pass with no free permit. A zero or negative wait takes a
        // permit only if one is free now.
        return permits.tryAcquire(msecs, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns a permit.
     */
    public void release() {
        permits.release();
    }

    /**
     * Adds one permit.
     */
    public void addPermit() {
        // Same call as release(). java.util.concurrent.Semaphore does not cap permits at the
        // starting count, so a release with no matching acquire raises the limit by one.
        permits.release();
    }
}
