package com.mx.weldavan.bluray.utility;

import java.util.HashMap;

/**
 * String conversion helpers.
 */
public class StringKit {

    /**
     * Hexadecimal digit characters.
     */
    private static final char[]   hexDigits   = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};

    /**
     * Alternative string splitter for String.split().
     * 
     * @param str  the string to split.
     * @param expr  the expression.
     * @return the split out strings.
     */
    public static String[] altSplit(String str, String expr) {

        // locals
        String[] rtn = null;
        // Returns null for a null or empty string; otherwise a first pass sizes the array and a
        // second pass fills it.
        int counter = 0;
        int x = 0;

        // check params
        if (str != null && str.length() > 0) {

            // locals
            int pos = 0;
            boolean done = false;

            // first pass to find size of string array
            while (pos < str.length() && !done) {

                // Counts one piece per delimiter, plus one for any text after the last delimiter;
                // "a&b" and "a&b&" count 2, and "&a" counts 2 with an empty first piece.
                if ((pos = str.indexOf(expr, pos)) >= 0) {

                    pos += expr.length();

                    // A delimiter that ends the string stops the count after the piece before it.
                    if (pos >= str.length()) {

                        done = true;
                        counter++;

                    } else {

                        counter++;
                    }

                } else {

                    done = true;
                    counter++;
                }

            }

            // reset for second pass
            pos = 0;

            // rtn array
            rtn = new String[counter];

            // second pass to grab substrings
            for (x = 0; x < counter; x++) {

                int found;

                // With no further delimiter, the piece runs to the end of the string.
                if ((found = str.indexOf(expr, pos)) >= 0) {

                    rtn[x] = str.substring(pos, found);
                    pos = found + expr.length();

                } else {

                    rtn[x] = str.substring(pos, str.length());

                }
            }
        }

        return rtn;
    }

    /**
     * Convert a byte array to an HEX string.
     * 
     * @param block   the byte array.
     * @return the HEX string.
     */
    public static String bytesToHexString(byte[] block) {

        String rtn = null;

        if (block != null) {

            StringBuffer buf = new StringBuffer();

            for (int loop = 0; loop < block.length; loop++) {
                // Masking before the shift keeps a negative byte from sign-extending; byte 0xff
                // gives digits 15 and 15, written "ff". An empty array yields "".
                int high = (block[loop] & 0xf0) >> 4;
                int low = block[loop] & 0x0f;
                buf.append(hexDigits[high]);
                buf.append(hexDigits[low]);
            }

            rtn = buf.toString();
        }

        return rtn;
    }

    /**
     * Convert a country code to a string.
     * 
     * @param code the country code.
     * @return the corresponding string.
     */
    public static String countryCodeToString(int code) {
        String rtn = null;

        // Only the low 16 bits count, high byte first: 0x4142 gives "AB". 0xffff means no code and
        // yields null.
        code &= 0x0000ffff;

        if (code != 0x0000ffff) {
            char[] chars = {(char) ((code >> 8) & 0x000000ff), (char) (code & 0x000000ff)};

            rtn = String.valueOf(chars);
        }

        return rtn;
    }

    /**
     * Convert a language code to a string.
     * 
     * @param code the language code.
     * @return the corresponding string.
     */
    public static String languageCodeToString(int code) {
        String rtn = null;

        // Only the low 24 bits count, high byte first: 0x616263 gives "abc". 0xffffff means no
        // code and yields null.
        code &= 0x00ffffff;

        if (code != 0x00ffffff) {
            char[] chars = {(char) ((code >> 16) & 0x000000ff), (char) ((code >> 8) & 0x000000ff),
                    (char) (code & 0x000000ff)};
            rtn = String.valueOf(chars);
        }

        return rtn;
    }
    
    /**
     * Get a region code as a user readable value.
     * 
     * @param region  the region bit mask.
     * @return the region letters, or null if no region bit is set.
     */
    public static String regionCodeToString(int region) {
        String rtn = null;
        
        // Bits 0, 1 and 2 map to A, B and C in that order. Higher bits are ignored, so 5 gives
        // "AC".
        if ((region & 1) != 0) {
            
            rtn = "A";
        }
        
        if ((region & 2) != 0) {
            
            rtn = (rtn == null ? "" : rtn) + "B";
        }
        
        if ((region & 4) != 0) {
            
            rtn = (rtn == null ? "" : rtn) + "C";
        }
        
        return rtn;
    }

    /**
     * Stringify key value pairs and place them in a <code>HashMap</code>.
     * 
     * @param str the string.
     * @return the <code>HashMap</code>.
     */
    public static HashMap stringToHashMap(String str) {

        HashMap rtn = new HashMap();
        String[] pairs;
        String key;
        String value;
        int len = 0;
        int pos = 0;

        // A null or empty string yields an empty map, not null.
        if ((pairs = StringKit.altSplit(str, "&")) != null) {

            for (int x = 0; x < pairs.length; x++) {
                value = "";

                // The key is the trimmed text before the first '='. The value is the untrimmed
                // rest and may itself hold '='. A pair without '=' maps its trimmed text to "".
                if ((pos = pairs[x].indexOf("=")) >= 0) {

                    len = pairs[x].length();
                    key = pairs[x].substring(0, pos).trim();

                    if (pos < len) {

                        value = pairs[x].substring(pos + "=".length(), len);

                    }

                }
                else {

                    key = pairs[x].trim();

                }

                // A repeated key keeps the last value.
                rtn.put(key, value);
            }

        }

        return rtn;
    }
}
