package com.ixteza.enginepool;

import com.ixteza.engine.Engine;
import com.ixteza.utils.concurrent.Semaphore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

  /**
   * Standard implementation of an EnginePool.
   * <p> Depends on EngineWrapper object, which wraps
   * the actual Engine object with a last used timestamp.</p>
   * <p>The engine factory is passed in to delegate the instantiation
   * of initialized engines to a custom class.</p>
   *
   */
  public class StandardEnginePool 
    implements EnginePool {

    /**
     * Wait time passed to every semaphore attempt in this class.
     */
    private static final int ATTEMPT_WAIT_TIME = 0;
  
    /**
     * Holds EngineWrapper objects; index 0 is the oldest return and the top is the newest.
     */
    private Stack free = new Stack();
    /**
     * Holds the bare Engine objects, not wrappers, so releaseEngine can look up the caller's
     * engine directly.
     */
    private HashSet busy = new HashSet();
    private final Semaphore available;
    private final int min;
    private final int max;
    /**
     * Number of engines created and not yet removed, busy plus free. It starts at min, and
     * reserveSlot keeps it at or below max.
     */
    private int current;
    private int peak;
    private final EngineFactory factory;
  
  
    /**
     * Create a pool of engines using the engine factory.
     * @param min The minimum size of the pool
     * @param max The max size of the pool
     * @param factory Engine factory to use to create new engine instances
     */
    public StandardEnginePool(int min,
                              int max, EngineFactory factory) {
      this.min = min;
      this.max = max;
      this.current = min;
      this.peak = min;
      this.factory = factory;
      // Permits start equal to the engines pushed below, so each permit stands for one free
      // engine.
      available = new Semaphore(min);
      
      for (int i = 0; i < min; i++) {
          free.push(new EngineWrapper(this.factory.getInstance()));
      }
    }
  
  
    /**
     * get the next free engine, will grow the pool till max is reached,
     * if max reached, then it will wait and try to get a free engine.
     * @return Engine The next free engine in the pool.
     */
    public final Engine getEngine() {
      try {
        if (available.attempt(ATTEMPT_WAIT_TIME)) {
          return doGet();
        } else if (reserveSlot()) {
          free.push(new EngineWrapper(factory.getInstance()));
          // add the new engine to the semaphore
          available.addPermit();
          // now acquire one
          return (getEngine());
        } else {
          // The pool is at max, so this blocks until some releaseEngine returns a permit.
          available.acquire();
  
          return doGet();
        }
      } catch (InterruptedException e) {
        throw new EnginePoolException("Unable to get engine instance from pool.", e);
      }
    }
  
    /**
     * release the engine, Objects returned here must be returned
     * by a subsequent current getEngine call,
     * otherwise an exception will be thrown.
     * Error will be thrown as well if engine has been freed.
     * @param engine Engine to be returned to the pool
     */
    public final void releaseEngine(Engine engine) {
      // A permit is released only when the engine was actually busy. An unknown or repeated
      // release therefore never adds a permit.
      if (doReturn(engine)) {
        available.release();
      } else {
        throw new EnginePoolException(
            "Attempt to release an engine that was not allocated by this pool.");
      }
    }
  
    /**
     * call to free all engines in the pool,
     * after this call, the pool is basically dead, and
     * should be GC'ed.
     *
     */
    public final synchronized void freeEngines() {
      // Busy is copied first because doReturn removes from it. Iterating the set directly while
      // removing would throw ConcurrentModificationException.
      Iterator it = busy.iterator();
      ArrayList temp = new ArrayList();
      while(it.hasNext()){temp.add(it.next());}
      it = temp.iterator();
      while(it.hasNext()){doReturn(it.next());}
      while (!free.isEmpty()) {
        ((EngineWrapper)free.pop()).getEngine().freeEngine();
      }
    }
  
    /**
     * get the status info on this pool.
     * @return String XML document representing this pool.
     */
    public final String getReport() {
      return new StringBuilder().append("<pool_info xmlns='' min='").append(min)
                                .append("' ").append("max='").append(max).append("' ")
                                .append("peak='").append(peak).append("' ")
                                .append("current='").append(current).append("' ")
                                .append("busy='").append(busy.size()).append("' ")
                                .append("free='").append(free.size())
                                .append("' ").append("></pool_info>").toString();
    }
  
    /**
     *  Get Amount of free engines available
     * @return int
     */
    public final int getFreeSize() {
      return free.size();
    }
  
    
    final int getBusySize() {
      return busy.size();
    }
  
    /**
     * Remove free engines that have been idle longer than the given time,
     * never shrinking the free list below the minimum size.
     * @param idleTime Time in ms to check free engines to be removed if idle
     * @return boolean always TRUE
     */
    public boolean cleanUpPool(long idleTime) {
      boolean ret = true;
      if (getFreeSize() > min) {
        // The bottom of the stack was returned longest ago, so checking stops at the first entry
        // that is not yet idle.
        EngineWrapper toCheck = (EngineWrapper) free.firstElement();
        while ((toCheck != null) && (getFreeSize() > min)) {
          // Example: lastUsed 1000 and idleTime 500 make the engine removable once the clock
          // passes 1500.
          if (((toCheck.getLastUsed() + idleTime) < System.currentTimeMillis())) {
            if (doRemove(toCheck)) {
              // removed, so move on to the next oldest one
              toCheck = free.isEmpty() ? null : (EngineWrapper) free.firstElement();
            } else {
              // No permit could be claimed, so every free engine is spoken for. Stop rather than
              // spin.
              toCheck = null;
            }
          } else {
            // if it is not idle time then there is a younger one in the array
            // so no point looking further
            toCheck = null;
          }
        }
      }
      return ret;
    }
  
    private synchronized boolean doReturn(Object obj) {
      if (busy.remove(obj)) {
        // create a new EngineWrapper and push it
        free.add(new EngineWrapper((Engine)obj));
        return true;
      } else {
        return false;
      }
    }
  
    private synchronized Engine doGet() {
      // Takes from the top and leaves older engines at index 0 for cleanUpPool.
      EngineWrapper engine = (EngineWrapper) free.remove(free.size()-1);
      busy.add(engine.getEngine());
      return engine.getEngine();
    }
    
    private synchronized boolean doRemove(EngineWrapper obj) {
      try {
        // Claiming a permit before removing keeps permits equal to free engines. Without one, a
        // getter may already be counting on this engine.
        if (!available.attempt(ATTEMPT_WAIT_TIME)) {
          return false;
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
      if (free.remove(obj)) {
        current--;
        obj.getEngine().freeEngine();
        // discard EngineWrapper object.
        return true;
      } 
      // The wrapper was no longer on the free stack, so the claimed permit is given back.
      available.release();
      return false;
    }

    private synchronized boolean reserveSlot() {
      // The check and increment happen under the pool lock, so concurrent callers cannot push
      // current past max.
      if (current >= max) {
        return false;
      }
      current++;
      if (current > peak) {
        peak = current;
      }
      return true;
    }
  
  
  }
