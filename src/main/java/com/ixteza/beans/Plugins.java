package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Plugins.
 */
public class Plugins implements java.io.Serializable {
    // --------------------------/

    // - Class/Member Variables -/

    // --------------------------/

    /**
     * internal content storage
     */
    private java.util.ArrayList _pluginList;

    // ----------------/

    // - Constructors -/

    // ----------------/

    public Plugins() {
        super();
        // The list is created here and never reassigned by this class, so every method can use it
        // without a null check.
        this._pluginList = new ArrayList();
    } // -- com.ixteza.beans.Plugins()

    // -----------/

    // - Methods -/

    // -----------/

    /**
     * Method addPlugin.
     * 
     * @param vPlugin
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPlugin(Plugin vPlugin) throws java.lang.IndexOutOfBoundsException {
        // Null and duplicate plugins are both accepted; the list keeps insertion order.
        this._pluginList.add(vPlugin);
    } // -- void addPlugin(Plugin)

    /**
     * Method addPlugin.
     * 
     * @param index
     * @param vPlugin
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPlugin(int index, Plugin vPlugin)
            throws java.lang.IndexOutOfBoundsException {
        // ArrayList accepts an index from 0 to size inclusive, so index == size appends; any other
        // index throws IndexOutOfBoundsException.
        this._pluginList.add(index, vPlugin);
    } // -- void addPlugin(int, Plugin)

    /**
     * Method clearPlugin.
     */
    public void clearPlugin() {
        this._pluginList.clear();
    } // -- void clearPlugin()

    /**
     * Method enumeratePlugin.
     * 
     * @return an Enumeration over all Plugin elements
     */
    public java.util.Enumeration enumeratePlugin() {
        // The enumeration walks the live list, so adding or removing plugins while enumerating can
        // make the next step throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(this._pluginList.iterator());
    } // -- java.util.Enumeration enumeratePlugin()

    /**
     * Overrides the java.lang.Object.equals method.
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof Plugins) {
            Plugins temp = (Plugins) obj;
            if (_pluginList != null) {
                if (temp._pluginList == null) {
                    return false;
                } else if (!(_pluginList.equals(temp._pluginList))) {
                    return false;
                }
            } else if (temp._pluginList != null) {
                return false;
            }

            return true;
        }
        return false;
    } // -- boolean equals(java.lang.Object)

    /**
     * Method getPlugin.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Plugin at the given index
     */
    public Plugin getPlugin(int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > this._pluginList.size()) {
            throw new IndexOutOfBoundsException();
        }

        return (Plugin) _pluginList.get(index);
    } // -- Plugin getPlugin(int)

    /**
     * Method getPlugin.Returns the contents of the collection in
     * an Array.
     * 
     * @return this collection as an Array
     */
    public Plugin[] getPlugin() {
        int size = this._pluginList.size();
        // The array is a fresh copy sized to the current count; replacing its slots leaves the
        // list unchanged, but the Plugin objects are shared.
        Plugin[] mArray = new Plugin[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Plugin) _pluginList.get(index);
        }
        return mArray;
    } // -- Plugin[] getPlugin()

    /**
     * Method getPluginCount.
     * 
     * @return the size of this collection
     */
    public int getPluginCount() {
        return this._pluginList.size();
    } // -- int getPluginCount()

    /**
     * Method removePlugin.
     * 
     * @param vPlugin
     * @return true if the object was removed from the collection.
     */
    public boolean removePlugin(Plugin vPlugin) {
        // Removal matches with Plugin.equals and drops only the first match; another instance with
        // the same type counts as a match. Returns false when nothing matched.
        boolean removed = _pluginList.remove(vPlugin);
        return removed;
    } // -- boolean removePlugin(Plugin)

    /**
     * Method setPlugin.
     * 
     * @param index
     * @param vPlugin
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPlugin(int index, Plugin vPlugin)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > this._pluginList.size()) {
            throw new IndexOutOfBoundsException();
        }
        this._pluginList.set(index, vPlugin);
    } // -- void setPlugin(int, Plugin)

    /**
     * Method setPlugin.
     * 
     * @param pluginArray
     */
    public void setPlugin(Plugin[] pluginArray) {
        // -- copy array
        _pluginList.clear();

        // The list is cleared before copying, so a null array throws NullPointerException after
        // the old entries are already gone; an empty array leaves the collection empty.
        for (int i = 0; i < pluginArray.length; i++) {
            this._pluginList.add(pluginArray[i]);
        }
    } // -- void setPlugin(Plugin[])

}
