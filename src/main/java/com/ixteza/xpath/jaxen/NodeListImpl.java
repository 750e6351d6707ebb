/*
 * Presents a java.util.List of DOM nodes as a W3C NodeList. The list is held by reference, so
 * addNode and any outside change to that list show through getLength and item.
 */
package com.ixteza.xpath.jaxen;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of <code>NodeList</code>
 */
public class NodeListImpl implements NodeList {
    
    private List mnodes;
    
    NodeListImpl(List list) {
        mnodes = list;
    }
    
    public int getLength() {
        return mnodes.size();
    }
    
    public Node item(int index) {
        return (Node) mnodes.get(index);
    }
    
    void addNode( Node n ) {
        mnodes.add( n );
    }

    /**
     * Tests for value equality based on the similarly-named method in
     * java.util.List.
     */
    public boolean equals( Object o ) {
        // Equal only to another NodeListImpl whose list holds equal nodes in the same order.
        if ( o instanceof NodeListImpl )
            return mnodes.equals( ( (NodeListImpl)o ).mnodes );
        return false;
    }
}
