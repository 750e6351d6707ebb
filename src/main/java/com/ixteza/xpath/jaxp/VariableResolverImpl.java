package com.ixteza.xpath.jaxp;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathVariableResolver;

/**
 * XPathVariableResolver.
  */
public class VariableResolverImpl implements XPathVariableResolver {

    ////////////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////////////

	private Map variables = new HashMap();
	
	
	////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Resolves the variable name and returns its value.
	 * 
	 * @param variableName QName of the variable to resolve.
	 * 
	 * @return variable value, or NULL if the variable was not resolved.
	 */
	public Object resolveVariable(final QName variableName) {
		// QName equality compares namespace URI and local part, not prefix. An unbound name
		// returns null.
		return variables.get(variableName);
	}
	
	
	/**
     * Add an variable (and value) to the variable resolver for all
     * xpaths created by this factory.
     * 
     * @param name name of variable to bind to value.
     * @param value value to be bound to name.
     */
    public void addVariable(String name, Object value) {
        // QName.valueOf accepts "{uri}local" or a bare local name. Binding the same name again
        // replaces the earlier value.
        variables.put(QName.valueOf(name), value);
    }

}
