package com.ixteza.enginepool;

import com.ixteza.engine.Engine;
import com.ixteza.utils.concurrent.Semaphore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

/**
 * Class for managing a pool of engine instances.  This pool will
 * manage a limit of engines and make sure they are returned to a pool
 * rather than destroyed.
 */
public class StandardEnginePool implements EnginePool {
    /** Pre-determined wait time for an engine instance */
    private static final int ATTEMPT_WAIT_TIME = 0;
    
    /** List of free engine instances */
    private Stack free = new Stack();
    
    /** List of busy engine instances */
    private HashSet busy = new HashSet();
    
    /** Semaphore for limiting engines */
    private final Semaphore available;
    
    /** Minimum number of engines */
    private final int min;
    
    /** Maximum number of engines */
    private final int max;
    
    /** Current number of engines created by the pool */
    private int current;    

    /** Peak number of engines created by the pool */
    private int peak;
    
    /** Factory for engine instances */
    private final EngineFactory factory;
    
    /**
     * Create an instance of the pool.
     * @param min The minimum number of engines to keep in the pool.
     * @param max The maximum number of engines allowed at a single time.
     * @param factory The EngineFactory used for creating instances.
     */
    public StandardEnginePool(int min, int max, EngineFactory factory) {
        // Starts with min engines and min permits, keeping one permit per free engine. With min 2
        // and max 5, it creates two engines and sets current and peak to 2.
        this.min = min;
        this.max = max;
        current = min;
        peak = min;
        this.factory = factory;
        available = new Semaphore(min);
        
        for (int i = 0; i < min; i++) {
            free.push(new EngineWrapper(this.factory.getInstance()));
        }
    }
    
    /**
     * Retrieves an engine instance.  If one is not available and the
     * maximum number has been reached, then this waits until one is.
     * @return An engine instance.
     * @see com.ixteza.enginepool.EnginePool#getEngine()
     */
    public final Engine getEngine() {
        try {
            // With a zero wait, this only takes a permit that is already free. Holding a permit
            // reserves one engine on the free stack for this caller.
            if (available.attempt(ATTEMPT_WAIT_TIME)) {
                return doGet();
            } else if (current < max) {
                synchronized (this) {
                    if (current < max) {
                        current++;
                        if (current > peak) {
                            peak = current;
                        }
                        
                        // The new engine and its permit are added together. The recursive call
                        // then competes for that permit like any other caller, and may grow the
                        // pool again or block.
                        free.push(new EngineWrapper(factory.getInstance()));
                        available.addPermit();
                    }
                }
                return getEngine();
            } else {
                // At max, this blocks until releaseEngine hands back a permit.
                available.acquire();
                return doGet();
            }
        } catch (InterruptedException e) {
            throw new EnginePoolException("Unable to get engine instance from pool.", e);
        }
    }
    
    /**
     * Returns an engine to the queue of free engines.
     * @param engine Engine instance to return to the pool.
     * @see com.ixteza.enginepool.EnginePool#releaseEngine(Engine)
     */
    public final void releaseEngine(Engine engine) {
        // The permit is released only after doReturn has put the engine on the free stack, so a
        // permit holder always finds an engine to take.
        if (doReturn(engine)) {
            available.release();
        } else {
            throw new EnginePoolException("Attempt to release an engine that"
                    + " was not allocated by this pool.");
        }
    }

    /**
     * Calls freeEngine() on every engine.  It removes all busy engines
     * and frees them as well as any in the free queue.
     */
    public final synchronized void freeEngines() {
        // busy is copied first because doReturn removes from it. Removing while iterating busy
        // directly would break the iterator.
        Iterator it = busy.iterator();
        ArrayList temp = new ArrayList();
        while (it.hasNext()) {
            temp.add(it.next());
        }
        
        it = temp.iterator();
        while (it.hasNext()) {
            doReturn(it.next());
        }
        
        // Every free engine, including those just returned from busy, is popped and freed, leaving
        // the free stack empty.
        while (!free.isEmpty()) {
            ((EngineWrapper) free.pop()).getEngine().freeEngine();
        }
    }
    
    /**
     * Returns a string of information describing the pool.
     * @return String information about the pool configuration and utilization.
     * @see com.ixteza.enginepool.EnginePool#getReport()
     */
    public final String getReport() {
        // xmlns='' keeps pool_info out of any default namespace in a document it is inserted into.
        return ("<pool_info xmlns='' min='" + this.min + "' "
                + "max='" + this.max + "' " + "peak='" + this.peak + "' "
                + "current='" + this.current + "' " + "busy='"+ this.busy.size() + "' " 
                + "free='" + this.free.size() + "' " + "></pool_info>");
    }

    /**
     * Returns the number of free engines.
     */
    public final int getFreeSize () {
        return free.size();
    }
    
    /**
     * Returns the number of busy engines.
     */
    final int getBusySize () {
        return busy.size();
    }
    
    /**
     * Cleanup old engines and threads which have exceeded the idle time threshold.
     *
     * @param idleTime The number of milliseconds since the engine has been idle.
     */
    public boolean cleanUpPool(long idleTime) {
        try {
        if( getFreeSize() > min ) {
            // The first element is the bottom of the stack, holding the engine returned longest
            // ago. Later elements were returned more recently, so the scan stops at the first one
            // still within idleTime. With idleTime 60000, lastUsed 100000 and a current time of
            // 170000, 160000 < 170000 and that engine is removed.
            EngineWrapper toCheck = (EngineWrapper) free.firstElement();
            while( toCheck != null && this.getFreeSize() > min ) {
                if( ( toCheck.getLastUsed() + idleTime ) < System.currentTimeMillis() ) {
                    // doRemove fails when no spare permit exists, meaning every free engine is
                    // already claimed by a getEngine caller.
                    if( doRemove( toCheck ) ) {
                        toCheck = free.isEmpty() ? null : (EngineWrapper) free.firstElement();
                    } else {
                        toCheck = null;
                    }
                } else {
                    // Engine instance hasn't been idle past threshold
                    toCheck = null;
                }
            }
        }
        } catch (InterruptedException e) {
            throw new EnginePoolException("Unable to clean up engine pool.", e);
        }
        
        // Always returns true. Interruption surfaces as EnginePoolException instead.
        return true;
    }

    /**
     * Return method used by freeEngines and releaseEngine.  A busy engine
     * is put back into the free pool.
     *
     * @param engine Engine to return to the pool
     * @return false if the engine was not busy in this pool
     */
    private synchronized boolean doReturn(Object engine) {
        if (busy.remove(engine)) {
            // A fresh wrapper restarts the idle clock. add appends to the top of the stack,
            // exactly like push.
            free.add(new EngineWrapper((Engine) engine));
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * Method used by getEngine().  Takes the most recently freed engine
     * and marks it as busy.
     *
     * @return Engine
     */
    private synchronized Engine doGet() {
        // This takes the most recently returned engine, so long-idle engines sink to the bottom
        // where cleanUpPool looks. The caller must hold a permit, or the stack could be empty.
        EngineWrapper engine = (EngineWrapper) free.remove(free.size()-1);
        busy.add(engine.getEngine());        

        return engine.getEngine(); 
    }

    /**
     * Removes a free engine from the pool, with its permit, and frees it.
     * @param wrapper the free engine to remove
     * @return false if the engine was not in the free list or all free engines are claimed
     */
    private synchronized boolean doRemove(EngineWrapper wrapper) throws InterruptedException {
        // The permit is taken before removal, so permits still equal free engines afterwards.
        // Without a spare permit, the engine stays in the pool.
        if( free.contains(wrapper) && available.attempt(ATTEMPT_WAIT_TIME) ) {
            free.remove(wrapper);
            // Lowering current lets getEngine create a replacement later while below max.
            current--;
            
            wrapper.getEngine().freeEngine();
        } else {
            return false;
        }
        return true;
    }

}
