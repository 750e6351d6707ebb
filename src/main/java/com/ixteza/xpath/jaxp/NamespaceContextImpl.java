package com.ixteza.xpath.jaxp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * NamespaceContext.
  */
public class NamespaceContextImpl implements NamespaceContext {

    ////////////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////////////

	private Map namespaces = new HashMap();


	////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the namespace URI bound to the prefix.
	 *
	 * @param prefix prefix to look up.
	 *
	 * @return namespace URI, or the empty string if the prefix is not bound.
	 */
	public String getNamespaceURI(String prefix) {
		String uri = (String) namespaces.get(prefix);
		// An unbound prefix yields the empty-string "no namespace" URI, never null.
		return uri == null ? XMLConstants.NULL_NS_URI : uri;
	}


	/**
	 * Returns a prefix bound to the namespace URI.
	 *
	 * @param namespaceURI namespace URI to look up.
	 *
	 * @return a prefix, or NULL if none is bound.
	 */
	public String getPrefix(String namespaceURI) {
		Iterator it = getPrefixes(namespaceURI);
		// When several prefixes share one URI, the one returned depends on HashMap iteration
		// order, so it is not stable across additions.
		return it.hasNext() ? (String) it.next() : null;
	}


	/**
	 * Returns all prefixes bound to the namespace URI.
	 *
	 * @param namespaceURI namespace URI to look up.
	 *
	 * @return iterator of prefixes.
	 */
	public Iterator getPrefixes(String namespaceURI) {
		ArrayList prefixes = new ArrayList();
		Iterator it = namespaces.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// This is a linear scan over all bindings on every call; the map is keyed by prefix,
			// not by URI.
			if (entry.getValue().equals(namespaceURI)) {
				prefixes.add(entry.getKey());
			}
		}
		return prefixes.iterator();
	}


	/**
     * Add a namespace (prefix, URI pair) to the context.
     *
     * @param prefix prefix of namespace to add.
     * @param namespaceUri namespace URI bound to this prefix.
     */
	public void addNamespace(String prefix, String namespaceUri) {
		// Re-adding a prefix replaces its previous URI.
		namespaces.put(prefix, namespaceUri);
	}


	/**
     * Add all namespaces of the map (prefix keys, URI values) to the context.
     *
     * @param namespacePrefixes map of prefixes to namespace URIs.
     */
	public void addNamespaces(Map namespacePrefixes) {
		// Prefixes already present are overwritten by those in the given map.
		namespaces.putAll(namespacePrefixes);
	}

}
