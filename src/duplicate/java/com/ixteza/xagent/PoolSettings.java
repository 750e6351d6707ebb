package com.ixteza.xagent;

/**
 * Pooling settings
 */
public class PoolSettings
{
    private boolean pooled;
    private int min;
    private int max;

    /**
     * Constructor
     *
     * @param pooled is this pooled?
     * @param min minimum pooledXAgent size
     * @param max maximum pooledXAgent size
     */
    public PoolSettings(boolean pooled, int min, int max)
    {
        // There are no range checks: negative values, or min greater than max, are stored as
        // given.
        this.pooled = pooled;
        this.min = min;
        this.max = max;
    }

    /**
     * Returns pooling enabled state.
     *
     * @return the state of pooling enabled
     */
    public final boolean getPooled()
    {
        return pooled;
    }

    /**
     * Returns amount of instances to create.
     *
     * @return the amount of instances to create
     */
    public final int getMin()
    {
        return min;
    }

    /**
     * Returns maximum instances to create.
     *
     * @return the maximum amount of instances to create
     */
    public final int getMax()
    {
        return max;
    }

    /**
     * Returns the <code>String</code> representation of
     * the pool settings.
     *
     * @return pool settings string
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // With pooled=true, min=2, max=5 this yields <pooling pooled="true" min="2" max="5" />.
        sb.append("<pooling pooled=\"")
            .append(pooled)
            .append("\" ")
            .append("min=\"")
            .append(min)
            .append("\" ")
            .append("max=\"")
            .append(max)
            .append("\" />");

        return sb.toString();
    }

    /**
     * Compares this value with another.
     * 
     * @return true if the other object has the same settings
     */
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false.
        if (o instanceof PoolSettings)
        {
            PoolSettings other = (PoolSettings)o;
            if (other.getPooled() == getPooled() &&
                other.getMin() == getMin() &&
                other.getMax() == getMax())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the hashcode value.
     * 
     * @return hashcode for a given configuration
     */
    public int hashCode()
    {
        // Equal settings give the same string, which keeps hashCode consistent with equals; true,
        // 2, 5 hashes "true25". Distinct settings can share a string: min=1, max=23 and min=12,
        // max=3 both give "true123".
        String tempString = (new StringBuffer()).append("").append(pooled).append(min).append(max).toString();

        return tempString.hashCode();
    }
}
