package com.ixteza.utils.concurrent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps track of the classes that hold values in static <code>ThreadLocal</code>
 * fields, so that the values can be cleared when the application stops
 * (a web application that leaves them behind keeps its class loader alive).
 */
public final class ThreadLocalUtils {

    /** Names of the classes that have set a ThreadLocal value */
    private static final Set classNames = new HashSet();

    private ThreadLocalUtils() {}

    /**
     * Records that a static ThreadLocal of the named class has been given a value.
     * @param className fully qualified name of the class holding the ThreadLocal.
     */
    public static void valueSet(String className) {
        synchronized (classNames) {
            classNames.add(className);
        }
    }

    /**
     * Clears the values of the static ThreadLocal fields of every recorded class
     * (and of the classes nested in it) for the calling thread, and forgets the
     * recorded names. Values held by other threads cannot be reached; they go
     * when their thread ends.
     */
    public static void cleanup() {
        Set names;
        synchronized (classNames) {
            // Copy and clear under the lock, then load and scan classes outside it, so valueSet
            // callers are not held up by the reflective work.
            names = new HashSet(classNames);
            classNames.clear();
        }
        Iterator it = names.iterator();
        while (it.hasNext()) {
            try {
                // Class.forName also initializes the class if that has not happened yet. A name
                // that cannot be loaded has nothing to clear.
                removeValues(Class.forName((String) it.next()));
            } catch (ClassNotFoundException cnfe) {
                // nothing loaded, so nothing to clear
            }
        }
    }

    /**
     * Removes the calling thread's value from each static ThreadLocal field of the class.
     */
    private static void removeValues(Class cls) {
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers())
                    && ThreadLocal.class.isAssignableFrom(fields[i].getType())) {
                try {
                    // ThreadLocal fields are usually private, and get would throw
                    // IllegalAccessException without this.
                    fields[i].setAccessible(true);
                    // The null target is valid because only static fields reach this point.
                    ThreadLocal tl = (ThreadLocal) fields[i].get(null);
                    if (tl != null) {
                        // remove() clears only the calling thread's value. Values held by other
                        // threads stay until those threads end.
                        tl.remove();
                    }
                } catch (Exception e) {
                    // cannot be reached, leave it
                }
            }
        }
        // getDeclaredClasses returns member classes only, so anonymous and local classes are not
        // scanned. Each member class is searched in turn.
        Class[] nested = cls.getDeclaredClasses();
        for (int i = 0; i < nested.length; i++) {
            removeValues(nested[i]);
        }
    }
}
