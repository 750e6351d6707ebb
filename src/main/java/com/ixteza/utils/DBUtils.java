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
 * Small collection of static utility methods for the Xplatform classes.
 *
 */
public final class DBUtils {
    
    private DBUtils(){}
    
    /**
     * List all tables that exist in the attached database of the supplied connection.
     * @param conn - existing database connection.
     * @return XDocument representing the tables
     * @throws SQLException if errors occurs with JDBC.
     */
    public static XDocument listTables(Connection conn) throws SQLException {
        // get the DataBaseMetaData - used for extracting table info.
        DatabaseMetaData dmd = conn.getMetaData();
        // get the list of tables
        ResultSet tables = dmd.getTables(null,null,null, new String[] {"TABLE","VIEW"});
        try {
            XDocument tablesDoc = new XDocument("<table_list/>");
            // Table metadata always uses upper-case element names, so callers can rely on names
            // like TABLE_NAME.
            extractData(tables, (Element)tablesDoc.getRootNode(), true);
            return tablesDoc;
        } finally {
            tables.close();
        }
    }
    
    /**
     * List all columns in a table.
     * @param conn - database connection where the table exists.
     * @param tableName name of table to list columns for.
     * @return XDocument representing the columns.
     * @throws SQLException if an error occurs with JDBC.
     */
    public static XDocument listColumns(Connection conn, String tableName) throws SQLException {
        // get the DataBaseMetaData - used for extracting table info.
        DatabaseMetaData dmd = conn.getMetaData();
        // The nested finally blocks close pks before columns. columns is still closed if
        // getPrimaryKeys throws.
        ResultSet columns = dmd.getColumns(null,null,tableName, null);
        try {
            ResultSet pks = dmd.getPrimaryKeys(null,null,tableName);
            try {
                // The template has no whitespace, so the first child is list and its next sibling
                // is primary_keys; the casts below depend on that.
                XDocument columnsDoc = new XDocument("<columns><list/><primary_keys/></columns>");
                Element listElem = (Element)columnsDoc.getRootNode().getFirstChild();
                Element pkElem = (Element)listElem.getNextSibling();
                extractData(columns, listElem, true);
                extractData(pks, pkElem, true);
                return columnsDoc;
            } finally {
                pks.close();
            }
        } finally {
            columns.close();
        }
    }
    
    /**
     * Given an in-memory ResultSet, extract the data into the supplied
     * parent element.
     * @param resultSet - in-memory ResultSet
     * @param statement - Element (in a document) to append data to
     * @throws SQLException if errors occur with the JDBC driver
     */
    public static void extractData(ResultSet resultSet, Element statement) throws SQLException {
        // Keeps the column names as the driver reports them.
        extractData(resultSet, statement, false);
    }
    
    /**
     * Given an in-memory ResultSet, extract the data into the supplied
     * parent element.
     * @param resultSet - in-memory ResultSet
     * @param statement - Element (in a document) to append data to
     * @param makeUpperCase - true to upper case the column element names
     * @throws SQLException if errors occur with the JDBC driver
     */
    public static void extractData(ResultSet resultSet, Element statement, boolean makeUpperCase) throws SQLException {
        System.out.println("Extracting data from ResultSet");
        ResultSetMetaData metadata = resultSet.getMetaData();
        int columnsCount = metadata.getColumnCount();
        String columnName = "";
        String value = "";
        
        // Get our handle to the document
        Document domQueryResult = statement.getOwnerDocument();
        
        // Loop through each record in the ResultSet extracting
        // The data.
        while (resultSet.next()) {
            Element record = domQueryResult.createElement("record");
            statement.appendChild(record);
            for (int i = 1; i < columnsCount + 1; i++) {
                columnName = metadata.getColumnName(i);
                // The following check handles the case that the column does not have
                // a name (eg return value from function), so we just force it to be
                // 'value'. This is a last resort and should only be allowed
                // when no other choices are possible.
                System.out.println("Column " + i + " name is " + columnName);
                System.out.println("Checking name validity for XML...");
               
                if (columnName == null ||columnName.equals("")) {
                    columnName = "value";
                }
                boolean colNameInvalid = false;
                // Now we can be definitely sure the name will be valid, if not just
                // handle
                if(!StringUtils.isValidXMLName(columnName)) {
                    // Column must be illegal XML, so we need to rename it
                    columnName = "value";
                    colNameInvalid = true;
                    System.out.println("IS invalid so converting to 'value'");
                }
                int columnType = metadata.getColumnType(i);
                try {
                    switch (columnType) {
                        case Types.DATE:
                            value = formatSQLDateForXSD(resultSet.getDate(i));
                            break;
                        case Types.TIME:
                            value = formatSQLDateForXSD(resultSet.getTime(i));
                            break;
                        case Types.TIMESTAMP:
                            value = formatSQLDateForXSD(resultSet.getTimestamp(i));
                            break;
                        default:
                            value = resultSet.getString(i);
                            break;
                    }
                } catch (ParseException pe) {
                    throw new SQLException("Error parsing value for " + columnName + " : " + pe.getMessage(), pe);
                }
                // SQL NULL and an empty string both produce an empty element, so the two cannot be
                // told apart in the output.
                if (value == null) {
                    value = "";
                }
                // Upper-casing happens after the validity check, so the element name that gets
                // created may differ from the name that was checked.
                if (makeUpperCase) {
                    columnName = columnName.toUpperCase();
                }
                Element column = domQueryResult.createElement(columnName);
                if (colNameInvalid) {
                    column.setAttribute("column_name", metadata.getColumnName(i));
                }                
                if (value==null || value.equals("")) {
                   column.appendChild(domQueryResult.createTextNode(value));
                } else {
                    // Lets check to see if the value loaded from the database is
                    // special XML data (i.e. in the case of stored procedures this
                    // can be used to return XML from stored procedures, thus avoiding
                    // the need for clobs, which are not always exposed in JDBC).
                    if (value.substring(0,1).equals("<") && value.substring(value.length()-1, value.length()).equals(">")) {                  
                        // We need to get the node back in the target document or it will cause
                        // all kind of wrong document issues
                        try {
                            // Try and convert the string to XDoc. This will check for us that the
                            // String is preformatted XML.
                            Node childElement = new XDocument(value).getRootNode();
                            // The parsed root belongs to a separate document, so it must be
                            // imported before it can be appended here.
                            column.appendChild(column.getOwnerDocument().importNode(childElement, true));
                        } catch (XPlatformException e) {
                            column.appendChild(domQueryResult.createTextNode(value));
                        }
                    } else {
                        // Normal processing, just add a text node
                        column.appendChild(domQueryResult.createTextNode(value));
                    }
                }
                record.appendChild(column);
            }
        }
    }

    private static final String SCHEMA_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    
    private static final String SCHEMA_DATE_FORMAT = "yyyy-MM-dd";
    
    private static final String SCHEMA_TIME_FORMAT = "HH:mm:ss";

    /**
     * Date format method - this takes care of the underlying data type.
     * this relies on the fact of the extensions of the java.sql.Date class.
     * @param date java.util.Date to format
     * @return String XSD compliant formatted date
     */
    public static String formatSQLDateForXSD(Date date) throws ParseException {
       // A null value formats as the empty string, which extractData then writes as an empty
       // element.
       if (date == null) {
           return "";
       }
       SimpleDateFormat formatter = null;
       // Formatting is chosen by runtime subclass, giving a date only, a time only, or a date and
       // time, all in the default time zone. A new SimpleDateFormat is made on each call because
       // instances are not thread-safe.
       if (date instanceof java.sql.Date) {
            formatter = new SimpleDateFormat(SCHEMA_DATE_FORMAT);
       } else if (date instanceof java.sql.Time) {
            formatter = new SimpleDateFormat(SCHEMA_TIME_FORMAT);
       } else if (date instanceof java.sql.Timestamp){
            formatter = new SimpleDateFormat(SCHEMA_DATE_TIME_FORMAT);
       }
       return formatter.format(date);
    }
    
    /**
     * Date parsing method - this takes care of the underlying data type.
     * this relies on the fact of the extensions of the java.sql.Date class.
     * @param dateString XSD formatted date
     * @param type SQL type of the field
     * @return java.util.Date JDBC specific underlying type from SQL field.
     */
    public static java.util.Date parseSQLDateFromXSD(String dateString, int type) throws ParseException {
       // Empty input and SQL types other than DATE, TIME and TIMESTAMP both return null.
       if (dateString == null || dateString.equals("")) {
           return null;
       }
       SimpleDateFormat formatter = null;
       if (type == Types.DATE) {
            formatter = new SimpleDateFormat(SCHEMA_DATE_FORMAT);
            java.util.Date d =  formatter.parse(dateString);
            return new java.sql.Date(d.getTime());
       } else if (type == Types.TIME) {
            formatter = new SimpleDateFormat(SCHEMA_TIME_FORMAT);
            java.util.Date d =  formatter.parse(dateString);
            // A time-only parse sets the date to 1 January 1970 in the default time zone.
            return new java.sql.Time(d.getTime());
       } else if (type == Types.TIMESTAMP){
            formatter = new SimpleDateFormat(SCHEMA_DATE_TIME_FORMAT);
            java.util.Date d =  formatter.parse(dateString);
            return new java.sql.Timestamp(d.getTime()); 
       } else {
           return null;
       }
    }

    
}
