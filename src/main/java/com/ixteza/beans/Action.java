package com.ixteza.beans;

import java.util.ArrayList;

/**
 * Class Action.
 * 
 * 
 */
public class Action implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Name of the action.
     */
    private java.lang.String _name;

    /**
     * The alias to use for the action.
     */
    private java.lang.String _alias;

    /**
     * The description of the action.
     */
    private java.lang.String _desc;

    /**
     * Content type of operation.
     */
    private com.ixteza.beans.types.ActionContent_typeType _content_type;

    /**
     * Input message parameters
     */
    private com.ixteza.beans.Param_type _input;

    /**
     * Output message parameters
     */
    private com.ixteza.beans.Param_type _output;

    /**
     * Parameters of the action.
     */
    private java.util.ArrayList _paramList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Action() {
        super();
        // Both list fields start empty and non-null, so the count, enumerate and array getters
        // work on a new Action with no params.
        _paramList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addParam(
            final com.ixteza.beans.Param_type vParam)
    throws java.lang.IndexOutOfBoundsException {
        // Appends in call order; null params are accepted and kept like any other element.
        _paramList.add(vParam);
    } //-- void addParam(com.ixteza.beans.Param_type) 

    public void addParam(
            final int index,
            final com.ixteza.beans.Param_type vParam)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add throws IndexOutOfBoundsException unless 0 <= index <= size; an index equal
        // to the size appends at the end.
        _paramList.add(index, vParam);
    } //-- void addParam(int, com.ixteza.beans.Param_type) 

    /**
     * Method clearParam
     */
    public void clearParam(
    ) {
        _paramList.clear();
    } //-- void clearParam() 

    /**
     * Method enumerateParam
     */
    public java.util.Enumeration enumerateParam(
    ) {
        // Wraps the live list's iterator rather than a copy, so adding or removing params while
        // enumerating fails with ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_paramList.iterator());
    } //-- java.util.Enumeration enumerateParam() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(
            final java.lang.Object obj) {
        // Fields are compared in declaration order and the first mismatch returns false; two nulls
        // count as equal, null against non-null does not.
        if ( this == obj )
            return true;
        
        // Subclass instances also pass this check, so equality is not limited to the exact Action
        // class.
        if (obj instanceof Action) {
        
            Action temp = (Action)obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) 
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._alias != null) {
                if (temp._alias == null) return false;
                else if (!(this._alias.equals(temp._alias))) 
                    return false;
            }
            else if (temp._alias != null)
                return false;
            if (this._desc != null) {
                if (temp._desc == null) return false;
                else if (!(this._desc.equals(temp._desc))) 
                    return false;
            }
            else if (temp._desc != null)
                return false;
            if (this._content_type != null) {
                if (temp._content_type == null) return false;
                else if (!(this._content_type.equals(temp._content_type))) 
                    return false;
            }
            else if (temp._content_type != null)
                return false;
            if (this._input != null) {
                if (temp._input == null) return false;
                else if (!(this._input.equals(temp._input))) 
                    return false;
            }
            else if (temp._input != null)
                return false;
            if (this._output != null) {
                if (temp._output == null) return false;
                else if (!(this._output.equals(temp._output))) 
                    return false;
            }
            else if (temp._output != null)
                return false;
            // ArrayList.equals compares element by element in order, so the same params in a
            // different order make two actions unequal.
            if (this._paramList != null) {
                if (temp._paramList == null) return false;
                else if (!(this._paramList.equals(temp._paramList))) 
                    return false;
            }
            else if (temp._paramList != null)
                return false;
            
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'alias'. The field 'alias' has
     * the following description: The alias to use for the
     *  action.
     * 
     * @return the value of field 'Alias'.
     */
    public java.lang.String getAlias(
    ) {
        return this._alias;
    } //-- java.lang.String getAlias() 

    /**
     * Returns the value of field 'content_type'. The field
     * 'content_type' has the following description: Content type
     * of operation.
     * 
     * @return the value of field 'Content_type'.
     */
    public com.ixteza.beans.types.ActionContent_typeType getContent_type(
    ) {
        return this._content_type;
    } //-- com.ixteza.beans.types.ActionContent_typeType getContent_type() 

    /**
     * Returns the value of field 'desc'. The field 'desc' has the
     * following description: The description of the action.
     * 
     * @return the value of field 'Desc'.
     */
    public java.lang.String getDesc(
    ) {
        return this._desc;
    } //-- java.lang.String getDesc() 

    /**
     * Returns the value of field 'input'. The field 'input' has
     * the following description: Input message parameters
     * 
     * @return the value of field 'Input'.
     */
    public com.ixteza.beans.Param_type getInput(
    ) {
        return this._input;
    } //-- com.ixteza.beans.Param_type getInput() 

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: Name of the action.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName(
    ) {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Returns the value of field 'output'. The field 'output' has
     * the following description: Output message parameters
     * 
     * @return the value of field 'Output'.
     */
    public com.ixteza.beans.Param_type getOutput(
    ) {
        return this._output;
    } //-- com.ixteza.beans.Param_type getOutput() 

    /**
     * Method getParam
     * 
     * @param index
     */
    public com.ixteza.beans.Param_type getParam(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _paramList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (com.ixteza.beans.Param_type) _paramList.get(index);
    } //-- com.ixteza.beans.Param_type getParam(int) 

    /**
     * Method getParam
     */
    public com.ixteza.beans.Param_type[] getParam(
    ) {
        // Returns a fresh array sized to the list; replacing its entries leaves the list
        // unchanged, but the Param_type objects themselves are shared.
        com.ixteza.beans.Param_type[] mArray = new com.ixteza.beans.Param_type[_paramList.size()];
        for (int index = 0; index < mArray.length; index++) {
            mArray[index] = (com.ixteza.beans.Param_type) _paramList.get(index);
        }
        return mArray;
    } //-- com.ixteza.beans.Param_type[] getParam() 

    /**
     * Method getParamCount
     */
    public int getParamCount(
    ) {
        return _paramList.size();
    } //-- int getParamCount() 

    /**
     * Method removeParam
     * 
     * @param vParam
     */
    public boolean removeParam(
            final com.ixteza.beans.Param_type vParam) {
        // Removes only the first element equal to vParam by its equals; returns false and changes
        // nothing when none matches.
        boolean removed = _paramList.remove(vParam);
        return removed;
    } //-- boolean removeParam(com.ixteza.beans.Param_type) 

    /**
     * Sets the value of field 'alias'. The field 'alias' has the
     * following description: The alias to use for the action.
     * 
     * @param alias the value of field 'alias'.
     */
    public void setAlias(
            final java.lang.String alias) {
        this._alias = alias;
    } //-- void setAlias(java.lang.String) 

    /**
     * Sets the value of field 'content_type'. The field
     * 'content_type' has the following description: Content type
     * of operation.
     * 
     * @param content_type the value of field 'content_type'.
     */
    public void setContent_type(
            final com.ixteza.beans.types.ActionContent_typeType content_type) {
        this._content_type = content_type;
    } //-- void setContent_type(com.ixteza.beans.types.ActionContent_typeType) 

    /**
     * Sets the value of field 'desc'. The field 'desc' has the
     * following description: The description of the action.
     * 
     * @param desc the value of field 'desc'.
     */
    public void setDesc(
            final java.lang.String desc) {
        this._desc = desc;
    } //-- void setDesc(java.lang.String) 

    /**
     * Sets the value of field 'input'. The field 'input' has the
     * following description: Input message parameters
     * 
     * @param input the value of field 'input'.
     */
    public void setInput(
            final com.ixteza.beans.Param_type input) {
        this._input = input;
    } //-- void setInput(com.ixteza.beans.Param_type) 

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: Name of the action.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {
        this._name = name;
    } //-- void setName(java.lang.String) 

    /**
     * Sets the value of field 'output'. The field 'output' has the
     * following description: Output message parameters
     * 
     * @param output the value of field 'output'.
     */
    public void setOutput(
            final com.ixteza.beans.Param_type output) {
        this._output = output;
    } //-- void setOutput(com.ixteza.beans.Param_type) 

    /**
     * Method setParam
     * 
     * @param index
     * @param vParam
     */
    public void setParam(
            final int index,
            final com.ixteza.beans.Param_type vParam)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index > _paramList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _paramList.set(index, vParam);
    } //-- void setParam(int, com.ixteza.beans.Param_type) 

    /**
     * Method setParam
     * 
     * @param paramArray
     */
    public void setParam(
            final com.ixteza.beans.Param_type[] paramArray) {
        //-- copy array
        _paramList.clear();
        // The list is cleared before copying, so a null array throws NullPointerException after
        // the old params are already gone; an empty array leaves no params.
        for (int i = 0; i < paramArray.length; i++) {
            _paramList.add(paramArray[i]);
        }
    } //-- void setParam(com.ixteza.beans.Param_type[]) 

}
