package com.ixteza.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.apache.xerces.util.XMLChar;

/**
 * A collection of useful static utility methods for working with Java Strings (and other text).
 */
public final class StringUtils {
    // String-based constants for case conversion types
    public static final String CASE_CONVERSION_UPPER = "upper";
    public static final String CASE_CONVERSION_LOWER = "lower";
    public static final String CASE_CONVERSION_TITLE = "title";
    public static final String CASE_CONVERSION_SENTENCE = "sentence";

    // String-based constants for whitespace conversion types
    public static final String WHITESPACE_CONVERSION_REMOVE = "remove";
    public static final String WHITESPACE_CONVERSION_COLLAPSE = "collapse";

    private static final String SENTENCE_TERMINATORS = ".!?";
    private static final String XML_SCHEMA_DATE_FORMAT = "yyyy-MM-dd";
    private static final String XML_SCHEMA_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    // This is just a module of functions so should never be instantiated.
    private StringUtils() {

    }

    /**
     * Splits a String along the given separator, returning the substrings as elements in a List (in order of
     * occurrence). Empty substrings between separators are kept.
     * 
     * @param values
     *            the String to be split into substrings
     * @param separator
     *            the separator to identify where to split the String
     * @return a List of substrings
     */
    public static List splitValues(String values, String separator) {
        List result = new ArrayList();
        // A null or empty input or separator gives an empty list, never null.
        if (values == null || separator == null || values.equals("") || separator.equals("")) {
            return result;
        }
        int index = 0;
        int newIndex;

        // Example: splitValues("a,,b,", ",") gives ["a", "", "b"]. Inner and leading empties are
        // kept, but a single trailing empty piece is dropped.
        while (values.indexOf(separator, index) != -1) {
            newIndex = values.indexOf(separator, index);
            result.add(values.substring(index, newIndex));
            // Skip the whole separator so a multi-character separator is never partly matched
            // again.
            index = newIndex + separator.length();
        }
        if (!values.substring(index).equals("")) {
            result.add(values.substring(index));
        }

        return result;
    }

    /**
     * Converts a String to the case specified in the <code>conversion</code> parameter.
     * 
     * @param input
     *            the string whose case is to be converted
     * @param conversion
     *            the type of conversion: "upper", "lower", "title" or "sentence"
     * @return input the input String with the case conversion applied
     */
    public static String convertCase(String input, String conversion) {
        // Both arguments must be non-null. An unrecognised conversion value returns the input
        // unchanged.
        if (conversion.equals(CASE_CONVERSION_UPPER)) {
            return input.toUpperCase();
        }
        if (conversion.equals(CASE_CONVERSION_LOWER)) {
            return input.toLowerCase();
        }
        if (conversion.equals(CASE_CONVERSION_TITLE)) {
            return WordUtils.capitalizeFully(input);
        }
        if (conversion.equals(CASE_CONVERSION_SENTENCE)) {
            // Lowercasing everything first means only sentence-start letters end up upper case,
            // e.g. "HELLO. WORLD" gives "Hello. World".
            String lower = input.toLowerCase();
            boolean sentenceStart = true;
            char nextChar;
            StringBuffer result = new StringBuffer();
            // Loop through string
            for (int i = 0; i < lower.length(); i++) {
                // Grab next character
                nextChar = lower.charAt(i);
                // If it is whitespace don't change the casing
                // - because there is nothing to change casing of!
                if (Character.isWhitespace(nextChar)) {
                    // Whitespace leaves sentenceStart as it was, so after ". " the next visible
                    // character is still capitalised.
                    result.append(nextChar);
                    // If it is a sentence terminator, don't change the casing
                    // - because we want to capitalise the NEXT character!
                    // but do "turn on" sentenceStart
                } else if (isSentenceTerminator(nextChar)) {
                    // Runs of terminators such as "?!" keep sentenceStart on until a real
                    // character arrives.
                    result.append(nextChar);
                    sentenceStart = true;
                    // If the sentenceStart has been "turned on" then this is
                    // the first character of a new sentence,
                    // so turn it off again and capitalise the first character
                    // of the respective sentence.
                } else if (sentenceStart) {
                    // sentenceStart begins true, so the first non-space character of the input is
                    // capitalised. A digit also clears the flag, e.g. "1 a" gives "1 a".
                    result.append(Character.toUpperCase(nextChar));
                    sentenceStart = false;
                    // otherwise this is just another character in the current
                    // sentence, and we don't change the casing
                } else {
                    result.append(nextChar);
                    sentenceStart = false;
                }
            }
            return result.toString();
        }
        return input;

    }

    /**
     * Checks if the input character is one of the sentence terminators.
     * 
     * @param test
     *            the character to test
     * @return true iff <code>test</code> is a sentence terminator character
     * @see #SENTENCE_TERMINATORS
     */
    private static boolean isSentenceTerminator(char test) {
        for (int i = 0; i < SENTENCE_TERMINATORS.length(); i++) {
            if (test == SENTENCE_TERMINATORS.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the specified whitespace conversion to the string passed.
     * 
     * @param input
     *            source string to which to apply whitespace conversion
     * @param conversion
     *            a description of the type of whitespace conversion required: "remove" or "collapse"
     * @return the input string with the whitespace conversion performed on it
     */
    public static String convertWhitespace(String input, String conversion) {
        if (conversion.equals(WHITESPACE_CONVERSION_REMOVE)) {
            return removeWhitespace(input);
        }
        if (conversion.equals(WHITESPACE_CONVERSION_COLLAPSE)) {
            return collapseWhitespace(input);
        }
        return input;

    }

    /**
     * Removes all whitespace from the input string.
     * 
     * @param input
     *            source string to which to remove whitespace
     * @return the inputString with all whitespace removed
     */
    private static String removeWhitespace(String input) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            // Drops every character Character.isWhitespace accepts, including tabs and line
            // breaks, not just spaces.
            if (!Character.isWhitespace(input.charAt(i))) {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Collapses whitespace from the input string.
     * 
     * @param input
     *            the source string to which to apply whitespace collapsing
     * @return the inputString with whitespace collapsed to single spaces
     */
    private static String collapseWhitespace(String input) {
        // Trimming first means no space survives at either end, e.g. "  a \t\n b " gives "a b".
        String trimed = input.trim();
        StringBuffer sb = new StringBuffer();
        boolean previousSpace = false; // Keeps track of whether the previous
        // character was whitespace.
        for (int i = 0; i < trimed.length(); i++) {
            if (Character.isWhitespace(trimed.charAt(i))) {
                if (previousSpace) {
                    continue;
                }
                // A whole run of mixed whitespace becomes one plain space.
                sb.append(' ');
                previousSpace = true;
            } else {
                sb.append(trimed.charAt(i));
                previousSpace = false;
            }
        }

        return sb.toString();
    }

    /**
     * Formats a String representing a single date in an old format into a string representing an equivalent date in a
     * new format.
     * 
     * @param input
     *            the string in the old date-time format
     * @param inputFormat
     *            the old format for the date-time string
     * @param outputFormat
     *            the new format for the date-time string
     * @return input the input string in the new date-time format
     */
    public static String formatDateString(String input, String inputFormat, String outputFormat) {
        // Returns null when the input does not parse or a pattern is invalid. parse(String) reads
        // from the start and may ignore trailing text.
        try {
            // A new formatter per call keeps this static method free of shared SimpleDateFormat
            // state, which is not thread-safe.
            SimpleDateFormat inputSDF = new SimpleDateFormat(inputFormat);

            // Try to parse the input date string, if we return null there's an
            // error and we just return null (if it's not the right format ends
            // up
            // returning null here).
            Date date = inputSDF.parse(input);
            if (date == null) {
                return null;
            }

            // Now try to format the date according to our output format -
            // returning null again if it fails (invalid date string
            // to begin with or wrong format).
            SimpleDateFormat outputSDF = new SimpleDateFormat(outputFormat);
            return outputSDF.format(date);
        } catch (ParseException pe) {
            return null;
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    public static Date parseSchemaDateString(String input) throws ParseException {
        SimpleDateFormat sdf = null;
        // Any "T" selects the date-time pattern, otherwise date only. Neither pattern has a zone
        // offset, so the default time zone applies. A null input throws NullPointerException.
        if (input.indexOf("T") >= 0) {
            sdf = new SimpleDateFormat(XML_SCHEMA_DATE_TIME_FORMAT);
        } else {
            sdf = new SimpleDateFormat(XML_SCHEMA_DATE_FORMAT);
        }
        return sdf.parse(input);
    }

    public static String getSchemaFormatDateString(Date input) {
        // Always writes date and time to the second in the default time zone, with no offset.
        SimpleDateFormat sdf = new SimpleDateFormat(XML_SCHEMA_DATE_TIME_FORMAT);
        return sdf.format(input);
    }

    public static String escapeXMLCharacters(String data) {
        StringBuffer sb = new StringBuffer(data);
        escapeXMLCharacters(sb);
        return sb.toString();
    }

    public static void escapeXMLCharacters(StringBuffer data) {

        int bufferLength = data.length();
        // The length is tracked by hand because each replacement grows the buffer. Jumping i past
        // the inserted entity stops its '&' being escaped again. Example: "a&b" becomes "a&amp;b",
        // and the loop resumes at 'b' (index 6).
        for (int i = 0; i < bufferLength; i++) {
            switch (data.charAt(i)) {
            case '&':
                data.replace(i, i + 1, "&amp;");
                bufferLength += 4;
                i += 4;
                break;
            case '<':
                data.replace(i, i + 1, "&lt;");
                bufferLength += 3;
                i += 3;
                break;
            case '>':
                data.replace(i, i + 1, "&gt;");
                bufferLength += 3;
                i += 3;
                break;
            case '\"':
                data.replace(i, i + 1, "&quot;");
                bufferLength += 5;
                i += 5;
                break;
            default:
                break;

            }

        }
    }

    public static boolean isValidXMLName(String name) {

        boolean valid = XMLChar.isValidName(name);
        System.out.println("After first check, valid: " + valid);
        // Also rejects names beginning with "xml" in any case, e.g. "XmlData".
        if (valid && name.toLowerCase().startsWith("xml"))
            valid = false;
        System.out.println("After second check, valid: " + valid);

        return valid;
    }

    public static String escapeForFileName(String filePart) {
        StringBuffer sb = new StringBuffer(filePart);
        escapeForFileName(sb);
        return sb.toString();
    }

    public static void escapeForFileName(StringBuffer data) {

        int bufferLength = data.length();
        for (int i = 0; i < bufferLength; i++) {
            switch (data.charAt(i)) {
            case ' ':
                // Deleting shifts the next character into slot i, so i is stepped back to
                // re-examine it, e.g. "a  b" gives "ab".
                data.delete(i, i + 1);
                i--;
                bufferLength--;
                break;
            case '/':
                // Replacement keeps the length, so no index adjustment is needed, e.g. "a b/c"
                // gives "ab_c".
                data.replace(i, i + 1, "_");
                break;
            case '\"':
                data.replace(i, i + 1, "_");
                break;
            default:
                break;

            }

        }
    }

    /**
     * Uses a regex string to check if the input string is of the required pattern.
     * 
     * @param regex
     *            the pattern specified as regular expression, e.g. "[a-z]*" to check if the supplied String contains all
     *            lowercase letters.
     * @param input
     *            the String to check
     * @return true iff the entire <code>input</code> string matches the pattern defined by the regex
     */
    public static boolean regexMatch(String regex, String input) {
        // The whole input must match, e.g. "[a-z]*" against "ab1" is false. The regex is compiled
        // on every call, and invalid syntax throws PatternSyntaxException.
        return Pattern.matches(regex, input);
    }

    /**
     * Returns the Throwable stacktrace as a String (xref. Throwable.printStackTrace()).
     * 
     * @param e
     *            the <code>Throwable</code> object for which to generate a stack trace
     * @return the stack trace as a String
     */
    public static String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

}
