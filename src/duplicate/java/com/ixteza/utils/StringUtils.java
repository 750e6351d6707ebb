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

/**
 * Utility class with static methods for manipulating strings
 */
 
public final class StringUtils
{
    public static final String CASE_CONVERSION_UPPER    = "upper";
    public static final String CASE_CONVERSION_LOWER    = "lower";
    public static final String CASE_CONVERSION_TITLE    = "title";
    public static final String CASE_CONVERSION_SENTENCE = "sentence";
    
    public static final String WHITESPACE_CONVERSION_REMOVE   = "remove";
    public static final String WHITESPACE_CONVERSION_COLLAPSE = "collapse";

    private static final String SENTENCE_TERMINATORS = ".!?";


    
    /**
     * Prevent instantiation
     */
    private StringUtils()
    {
    } 
    
    
    /**
     * Split the provided string into multiple substrings 
     * based up separator.
     * @return List of substrings
     */
    public static List splitValues(String values,
                                   String separator)
    {
        // Null or empty values or separator yields an empty, modifiable list, never null.
        List result = new ArrayList();
        
        if (values == null  ||
            separator == null  ||
            values.equals("")  ||
            separator.equals(""))
        {
            return result;
        }
        
        int index = 0;
        while (values.indexOf(separator, index) != -1)
        {
            int newIndex = values.indexOf(separator, index);
            result.add(values.substring(index, newIndex));
            // Skip the whole separator so multi-character separators work: "a::b" split on "::"
            // gives "a" and "b".
            index = newIndex + separator.length();
        }
        
        // Add the last one (if there is one).
        if (!values.substring(index).equals(""))
        {
            // Only a trailing empty piece is dropped. Empty pieces before or between separators
            // are kept, so ",a,,b," gives "", "a", "", "b".
            result.add(values.substring(index));
        }
        
        return result;
    } 
    
    
    /**
     * Provides a case conversion (upper, lower, title, sentence) for
     * the supplied string.
     * @return the converted string
     */
    public static String convertCase(String input,
                                     String conversion)
    {
        // conversion must not be null. An unrecognised value returns input unchanged.
        if (conversion.equals(CASE_CONVERSION_UPPER))
        {
            return input.toUpperCase();
        }
        else if (conversion.equals(CASE_CONVERSION_LOWER))
        {
            return input.toLowerCase();
        }
        else if (conversion.equals(CASE_CONVERSION_TITLE))
        {
            return WordUtils.capitalizeFully(input);
        }
        else if (conversion.equals(CASE_CONVERSION_SENTENCE))
        {
            // Lowercase everything first so that only the first letter of each sentence ends up
            // upper case.
            String lower = input.toLowerCase();
            boolean sentenceStart = true;
            StringBuffer result = new StringBuffer();
            for (int i=0; i<lower.length(); i++)
            {
                char nextChar = lower.charAt(i);
                // Whitespace leaves sentenceStart untouched, so the first non-space after a
                // terminator is capitalised: "HI. THERE" becomes "Hi. There". Every '.' counts, so
                // "e.g. x" becomes "E.G. X". A digit also uses up the sentence start, so "3
                // APPLES" becomes "3 apples".
                if (Character.isWhitespace(nextChar))
                {
                    result.append(nextChar);
                }
                else if (isSentenceTerminator(nextChar))
                {
                    result.append(nextChar);
                    sentenceStart = true;
                }
                else if (sentenceStart)
                {
                    result.append(Character.toUpperCase(nextChar));
                    sentenceStart = false;
                }
                else
                {
                    result.append(nextChar);
                    sentenceStart = false;
                }
            }
            return result.toString();
        }
        else
        {
            return input;
        }
    }
    
    
    /**
     * Determine if a supplied character looks like a sentence terminator.
     * @param test The character to test for sentence terminator characteristics.
     * @return true if it is a sentence terminator, else false
     */
    private static boolean isSentenceTerminator(char test)
    {
        // Only '.', '!' and '?' count. A linear scan is enough for three characters.
        for (int i=0; i< SENTENCE_TERMINATORS.length(); i++)
        {
            if (test == SENTENCE_TERMINATORS.charAt(i))
            {
                return true;
            }
        }
        return false;
    }
    

    /**
     * Convert the provided string based on the specified conversion type
     * @return the converted string
     * @param input the string
     * @param conversion WHITESPACE_CONVERSION_REMOVE or WHITESPACE_CONVERSION_COLLAPSE
     */
    public static String convertWhitespace(String input,
                                           String conversion)
    {
        // conversion must not be null. An unrecognised value returns input unchanged.
        if (conversion.equals(WHITESPACE_CONVERSION_REMOVE))
        {
            return removeWhitespace(input);
        }
        else if (conversion.equals(WHITESPACE_CONVERSION_COLLAPSE))
        {
            return collapseWhitespace(input);
        }
        else
        {
            return input;
        }
    }



    /**
     * Remove whitespace from a string
     * @param input String to remove whitespace from
     * @return Input string with whitespace removed
     */
    private static String removeWhitespace(String input)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++)
        {
            if (!Character.isWhitespace(input.charAt(i)))
            {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }
    
    
    
    /**
     * Collapse all consecutive whitespace into a single space
     * @param input The string to collapse the whitespace on
     * @return A string containing no consecutive whitespace
     */
    private static String collapseWhitespace(String input)
    {
        // trim removes leading and trailing characters up to U+0020, so runs at the ends disappear
        // instead of becoming a single space.
        String trimed = input.trim();    // no need to look at the ends
        StringBuffer sb = new StringBuffer();
        boolean previousSpace = false;
        for (int i = 0; i < trimed.length(); i++)
        {
            // Any whitespace character, including tab and newline, counts. Each run becomes one '
            // ', so "a\t\n b" gives "a b".
            if ( Character.isWhitespace(trimed.charAt(i)) )
            {
                if (!previousSpace)
                {
                    sb.append(' ');
                    previousSpace = true;
                }
            }
            else
            {
                sb.append(trimed.charAt(i));
                previousSpace = false;
            }
        }
        return sb.toString();
    }



    /**
     * Transform the given date string from input format to output format.
     * If the given string cannot be parsed, return null.
     *
     * @param input the date string to transform
     * @param inputFormat the format of input
     * @param outputFormat the output format
     * @return the transformed date, or null if unable to parse
     */
    public static String formatDateString(String input,
                                          String inputFormat,
                                          String outputFormat)
    {
        try
        {
            // The formatters are created on each call because SimpleDateFormat is not thread-safe.
            // Parsing is lenient by default and stops at the end of the match, so text after a
            // valid date is ignored.
            SimpleDateFormat inputSDF = new SimpleDateFormat(inputFormat);
            Date date = inputSDF.parse(input);
            if (date == null)
                return null;
            SimpleDateFormat outputSDF = new SimpleDateFormat(outputFormat);
            return outputSDF.format(date);
        }
        catch (ParseException pe)
        {
            return null;
        }
        catch (IllegalArgumentException iae)
        {
            // An invalid inputFormat or outputFormat pattern throws IllegalArgumentException from
            // the constructor, and this also yields null.
            return null;
        }
    }


    
    /**
     * This will take a string and escape any XML characters including:
     * quotes, ampersands, less than and greater than
     */
    public static String escapeXMLCharacters(String data)
    {
        StringBuffer sb = new StringBuffer(data);
        escapeXMLCharacters(sb);
        return sb.toString();
    }
    
    
    /**
     * This will take a String Buffer and escape any XML characters including:
     * quotes, ampersands, less than and greater than
     */ 
    public static void escapeXMLCharacters(StringBuffer data)
    {
        int bufferLength = data.length();
        for (int i=0; i < bufferLength; i++)
        {
            // Move i to the last character of the inserted entity (length minus one), and the
            // loop's i++ steps past it, so the '&' just written is not escaped again. bufferLength
            // grows by the same amount to track the current contents. For "a<b", i goes from 1 to
            // 4 and then to 5, which lands on 'b'.
            int incrementor;
            switch(data.charAt(i))
            {
                case '&':
                    data.replace(i, i+1, "&amp;");
                    incrementor = 4;
                    bufferLength += incrementor;
                    i += incrementor;
                    break;

                case '<':
                    data.replace(i, i+1, "&lt;");
                    incrementor = 3;
                    bufferLength += incrementor;
                    i += incrementor;
                    break;

                case '>':
                    data.replace(i, i+1, "&gt;");
                    incrementor = 3;
                    bufferLength += incrementor;
                    i += incrementor;
                    break;

                case '"':
                    data.replace(i, i+1, "&quot;");
                    incrementor = 5;
                    bufferLength += incrementor;
                    i += incrementor;
                    break;
                    
                default:
                break;
            }
        }
    }

    
    /**
     * Escape a string so that it can be used as a filename.
     * Spaces are removed, and the following characters are replaced by '_':
     *      '/'
     *      '"'
     * @return the escaped string
     */    
    public static String escapeForFileName( String filePart )
    {
        StringBuffer sb = new StringBuffer(filePart);
        escapeForFileName( sb );
        return sb.toString();
    }


    /**
     * Escape a string buffer so that it can be used as a filename.
     * Spaces are removed, and the following characters are replaced by '_':
     *      '/'
     *      '"'
     * @param data the string to escape.
     */      
    public static void escapeForFileName(StringBuffer data)
    {
        int bufferLength = data.length();
        for (int i=0; i < bufferLength; i++)
        {
            switch(data.charAt(i))
            {
                case ' ':
                    // After a delete, step i back so the character that shifted into position i is
                    // still checked. "a  b" loses both spaces. Only ' ' is removed; tabs and other
                    // whitespace stay.
                    data.delete(i, i+1);
                    i--;
                    bufferLength--;
                    break;
                    
                case '/':
                    // One-for-one replacements keep the length, so i and bufferLength need no
                    // adjustment.
                    data.replace(i, i+1, "_");
                    break;
                case '"':
                    data.replace(i, i+1, "_");
                    break;

                    default:
                break;
            }
        }
    }
    
    
    /**
     * Return true if the given string meets the requirements of the 
     * specified regular expression.
     */
    public static boolean regexMatch( String regex, String input )
    {
        // The whole input must match, not just part of it. The pattern is compiled on every call,
        // and an invalid regex throws PatternSyntaxException.
        return Pattern.matches( regex, input );
    }


    /**
     * Obtains the stack trace from the specified throwable.
     */
    public static String getStackTrace(Throwable e)
    {
        StringWriter sw = new StringWriter();
        // Autoflush plus the explicit flush make sure every trace line is in the StringWriter
        // before it is read.
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
        
    }
}
