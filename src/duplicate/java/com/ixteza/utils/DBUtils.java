package com.ixteza.utils;

import com.ixteza.utils.xml.XDocument;
import com.ixteza.xplatform.XPlatformException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Database utility functions
 * These methods handle ResultSet inputs and DOM document outputs.
 *
 */
public final class DBUtils
{
	/**
	 * Format of the date as it appears in the xsd schema
	 */
	private static final String SCHEMA_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Patterns match the XSD date and time lexical forms, with no time zone or fractional seconds.
	 */
	private static final String SCHEMA_DATE_FORMAT = "yyyy-MM-dd";
	private static final String SCHEMA_TIME_FORMAT = "HH:mm:ss";

	/**
	 * Constructor, private because this is a utility class
	 */
	private DBUtils()
	{
	}

	/**
	 * Extract database table and view information from the supplied connection,
	 * and create a structured document describing the tables.
     * @param conn SQL connection
     * @throws SQLException sql errors
     * @return the list of tables in xml
	 */
	public static XDocument listTables(Connection conn) throws SQLException
	{
		// get the table details
		DatabaseMetaData dmd = conn.getMetaData();
		// Null catalog and schema do not narrow the search. Only TABLE and VIEW types are
		// returned.
		ResultSet tables = dmd.getTables(
			null, // catalog 
			null, // schema
			null, // table name pattern
			new String[] { "TABLE", "VIEW" });
		// The try begins after getTables, so the result set is closed whether or not building the
		// document succeeds.
		try
		{

		// Initialise the document structure
		final XDocument tablesDoc = new XDocument("<table_list/>");
		extractData(tables, (Element) tablesDoc.getRootNode());
		return tablesDoc;
		}
		finally
		{
			tables.close();
		}
	}

	/**
	 * Extract column information from the supplied connection and
	 * create a document containing details of all columns in the
     * specified table and a list of the table's primary keys.
	 * @param conn SQL connection
	 * @param tableName table to query
     * @throws SQLException sql errors
     * @return the list of columns in the table
	 */
	public static XDocument listColumns(Connection conn, String tableName)
					throws SQLException
	{
		DatabaseMetaData dmd = conn.getMetaData();
		// Get column info
		ResultSet columns = dmd.getColumns(null, null, tableName,null);
		try
		{
		// Get Primary key info
		ResultSet pks = dmd.getPrimaryKeys(null, null, tableName);
		// Nested finally blocks close pks and then columns, even if getPrimaryKeys or extractData
		// throws.
		try
		{

		// Create outer element for this document
		final XDocument columnsDoc =
			new XDocument("<columns><list/><primary_keys/></columns>");
		// Elements to store the results in
		final Element listElem = (Element) columnsDoc.getRootNode().getFirstChild();
		// Relies on the literal template having no whitespace between list and primary_keys, so
		// the next sibling is that element.
		final Element pkElem = (Element) listElem.getNextSibling();
		// Fill it up
		extractData(columns, listElem);
		extractData(pks, pkElem);
		return columnsDoc;
		}
		finally
		{
			pks.close();
		}
		}
		finally
		{
			columns.close();
		}
	}
    
    /**
     * Converts SQL records to XML, appending a record element per row
     * to the supplied element.
     * <record>
     *     <field1>content</field1>
     *     <field2><record>content</record></field2>
     *     <field3>content</field3>
     * </record>
     *
     * @param resultSet Set of records to be converted to XML
     * @param statement Create output in this element
     * @throws SQLException sql errors
     *
     */
    public static void extractData(ResultSet resultSet,
                                   Element statement)
            throws SQLException
    {
        // used to parse resultSet metadata
        ResultSetMetaData metadata = resultSet.getMetaData();
        // JDBC columns are numbered from 1, which is why the loop below runs 1 to columnsCount.
        int columnsCount = metadata.getColumnCount();
        int recordCount = 0;
        String columnName = "";
        String columnTypeName = "";
        String value = "";
        int columnType;
        
        
        // document used to create the output nodes
        final Document domQueryResult = statement.getOwnerDocument();

        // for each row
        while(resultSet.next())
        {
            // create row node
            Element record = domQueryResult.createElement("record");
            statement.appendChild(record);

            // for each column (1..getColumnCount), generating element names from the metadata
            for(int i = 1; i < columnsCount + 1; i++)
            {
                columnName = metadata.getColumnName(i);
                // A null or empty label cannot be an element name, so the column is written as a
                // value element instead.
                if(columnName == null || columnName.equals(""))
                {
                	columnName = "value";
                }
                columnType = metadata.getColumnType(i);
                try
                {
                	// Date, time and timestamp columns are written in XSD form. All other types
                	// use the driver's getString text.
                	switch(columnType)
                	{
                		case Types.DATE :
                		{
                			value = formatSQLDateForXSD(resultSet.getDate(i));
                			break;
                		}
                		case Types.TIME:
                		{
                			value = formatSQLDateForXSD(resultSet.getTime(i));
                			break;
                		}
                		case Types.TIMESTAMP:
                		{
                			value = formatSQLDateForXSD(resultSet.getTimestamp(i));
                			break;
                		}
                		default :
                		{
                			value = resultSet.getString(i);
                		}
                	}
                }
                catch(ParseException pe)
                {
                	// Wrapped so callers see only SQLException, with the column name added to the
                	// message.
                	throw new SQLException("Error parsing value for " + columnName + " : " + pe.getMessage(), pe);
                }
                // SQL NULL becomes an empty element, so NULL and empty strings look the same in
                // the output.
                if(value == null)
                {
                	value = "";
                }
                // create field element named after the column
                Element column = domQueryResult.createElement(columnName);
                
                // add value
                if(value != null && !value.equals(""))
                {
                	// values that look like XML are imported as nodes
                	if(value.substring(0,1).equals("<") &&
                		value.substring(value.length() - 1, value.length()).equals(">"))
                	{
                		try
                		{
				            // A value that starts with "<" and ends with ">" is parsed and
				            // deep-imported, because nodes from another document cannot be
				            // appended directly.
				            Node childElement = new XDocument(value).getRootNode();
                            column.appendChild(column.getOwnerDocument().importNode(childElement, true));
                		}
                		catch(XPlatformException xpe)
                		{
		                	// Text that only looks like XML but fails to parse is kept as plain
		                	// text.
		                	column.appendChild(domQueryResult.createTextNode(value));
                		}
                	}
                	else
                	{
	                	column.appendChild(domQueryResult.createTextNode(value));
                	}
                }
                else
                {
                	column.appendChild(domQueryResult.createTextNode(value));
                }
                // add to row
                record.appendChild(column);
            }
        }
    }
    
    /**
     * Formats a date according to the xsd template
     * @param date
     * @return formatted date
     * @throws ParseException
     */
    public static String formatSQLDateForXSD(Date date) throws ParseException
    {
    	// Null maps to an empty string, which extractData writes as an empty element.
    	if(date == null)
    	{
    		return "";
    	}
		SimpleDateFormat formatter = null;
	    if(date instanceof java.sql.Date)
	    {
		    // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		    // It uses the default time zone.
		    formatter = new SimpleDateFormat(SCHEMA_DATE_FORMAT);
	    }
	    else if(date instanceof Time)
	    {
		    formatter = new SimpleDateFormat(SCHEMA_TIME_FORMAT);
	    }
	    else if(date instanceof Timestamp)
	    {
		    formatter = new SimpleDateFormat(SCHEMA_DATE_TIME_FORMAT);
	    }
	    return formatter.format(date);
    }
    
    /**
     * Parses a date in the xsd format into the SQL date type given
     * @param date the date string to parse
     * @param type the SQL type (DATE, TIME or TIMESTAMP)
     * @return parsed date, or null for an empty string or other type
     * @throws ParseException
     */
    public static Date parseSQLDateFromXSD(String date, int type) throws ParseException
    {
    	// Null or empty input returns null rather than throwing.
    	if(date == null || date.equals(""))
    	{
    		return null;
    	}
		SimpleDateFormat formatter = null;
	    if(type == Types.DATE)
	    {
		    formatter = new SimpleDateFormat(SCHEMA_DATE_FORMAT);
		    // Parsing uses the default time zone and lenient rules, and the millis are then
		    // wrapped in the matching java.sql type.
		    Date d = formatter.parse(date);
			return new java.sql.Date(d.getTime());		
	    }
	    else if(type == Types.TIME)
	    {
	    	// With no date fields in the pattern, the date part of the parsed time is the epoch
	    	// day.
	    	formatter = new SimpleDateFormat(SCHEMA_TIME_FORMAT);
	    	Date d = formatter.parse(date);
		    return new Time(d.getTime());
	    }
	    else if(type == Types.TIMESTAMP)
	    {
	    	formatter = new SimpleDateFormat(SCHEMA_DATE_TIME_FORMAT);
	    	Date d = formatter.parse(date);
	    	return new Timestamp(d.getTime());
	    }
	    // Any type other than DATE, TIME or TIMESTAMP yields null.
	    return null;
    }

}
