package com.ixteza.xpath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * This interface is used to evaluate XPath expressions and extract data 
 * (nodes, text, etc.) from a DOM Node. An XPath object is created by way 
 * of an XPathFactory.
 * @see XPathFactory
 */
public interface XPath {

    /**
     * Returns the Object that results from evaluating XPath expression.
     * @param contextNode context of the evaluation.
     * @return can be a NodeList, Number, String, Boolean
     */
    Object selectObject(Node contextNode) throws XPathException;

    /**
     * Returns the Node that is the result of evaluating XPath expression.
     * @param contextNode context of the evaluation.
     * @return matching Node, null if no match can be found.
     */
    Node selectSingleNode(Node contextNode) throws XPathException;

    /**
     * Returns the NodeIterator that results from evaluating XPath expression.
     * @param contextNode context of the evaluation.
     * @return iterator over the matching nodes.
     */
    NodeIterator selectNodeIterator(Node contextNode) throws XPathException;

    /**
     * Returns the NodeList that results from evaluating XPath expression.
     * @param contextNode context of the evaluation.
     * @return can be a NodeList of size 0, but never be a null pointer.
     */
    NodeList selectNodeList(Node contextNode) throws XPathException;

    /**
     * Returns the String that is the result of evaluating XPath expression.
     * @param contextNode context of the evaluation.
     * @return null if no match can be found.
     */
    String selectString(Node contextNode) throws XPathException;
}
