/*
 * Immutable holder of the pooling flag and minimum and maximum pool sizes, with value equality
 * over all three fields and an XML-like toString.
 */
package com.ixteza.xagent;

/**
 * Bean for carrying pooling settings.
 */

public class PoolSettings {
    private boolean pooled;
    private int min;
    private int max;

    public PoolSettings(boolean pooled, int min, int max) {
        this.pooled = pooled;
        this.min = min;
        this.max = max;
    }

    public final boolean getPooled() { return pooled; }
    public final int getMin() { return min; }
    public final int getMax() { return max; }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Renders, for example, <pooling pooled="true" min="1" max="10" />.
        sb.append("<pooling pooled=\"").append(pooled).append("\" ")
            .append("min=\"").append(min).append("\" ")
            .append("max=\"").append(max).append("\" />");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PoolSettings) {
            PoolSettings other = (PoolSettings) o;
            if (other.getPooled() == getPooled() && other.getMin() == getMin() && other.getMax() == getMax())
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Concatenation gives "true110" for true, 1, 10; equal settings always give equal strings,
        // though true, 11, 0 produces the same string and hash.
        String tempString = "" + pooled + min + max ;
        return tempString.hashCode();
    }
}
