/*
 * Pins StringKit's string helpers: altSplit, the key=value parser built on it, the byte-to-hex
 * converter, and the language, country and region code converters. The converters return null for
 * input they cannot map.
 */
package com.mx.weldavan.bluray.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

/**
 * StringKit job: split, key=value map, hex, and language/country/region codes.
 */
public class StringKitTest {

    @Test
    public void parsesKeyValueStringIntoMap() {
        // Keys are trimmed, so " a " counts as "a" and the later a=2 wins. A value keeps every '='
        // after the first, and a bare key maps to the empty string, giving a size of 3.
        HashMap map = StringKit.stringToHashMap(" a =1&b=x=y&flag&a=2");
        assertEquals(3, map.size());
        assertEquals("2", map.get("a"));
        assertEquals("x=y", map.get("b"));
        assertEquals("", map.get("flag"));
        // An empty string gives an empty map, although altSplit of an empty string gives null.
        assertEquals(0, StringKit.stringToHashMap("").size());
    }

    @Test
    public void splitKeepsEmptyPiecesAndThePieceBeforeATrailingDelimiter() {
        assertArrayEquals(new String[] {"a", "", "b"}, StringKit.altSplit("a&&b", "&"));
        assertArrayEquals(new String[] {"", "a"}, StringKit.altSplit("&a", "&"));
        // A trailing delimiter adds no empty last piece, while leading and inner empty pieces are
        // kept.
        assertArrayEquals(new String[] {"a", "b"}, StringKit.altSplit("a&b&", "&"));
        // A delimiter that does not occur, even a two-character one, returns the whole input as
        // the only piece.
        assertArrayEquals(new String[] {"ab"}, StringKit.altSplit("ab", "::"));
        assertNull(StringKit.altSplit("", "&"));
        assertEquals("1", StringKit.stringToHashMap("a=1&b=2&").get("a"));
        assertEquals("2", StringKit.stringToHashMap("a=1&b=2&").get("b"));
    }

    @Test
    public void convertsHexAndPlayerCodes() {
        // Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned: -1 is
        // ff and -128 is 80.
        assertEquals("00ff7f80", StringKit.bytesToHexString(new byte[] {0, -1, 127, -128}));
        assertNull(StringKit.bytesToHexString(null));
        assertEquals("eng", StringKit.languageCodeToString(0x7f656e67));
        assertNull(StringKit.languageCodeToString(0xffffff));
        assertEquals("US", StringKit.countryCodeToString(0x10005553));
        assertNull(StringKit.countryCodeToString(0xffff));
        // 5|8 sets bits 1, 4 and 8. The result AC, and the null for 8 alone, show that bit 8 adds
        // no letter.
        assertEquals("AC", StringKit.regionCodeToString(5 | 8));
        assertEquals("B", StringKit.regionCodeToString(2));
        assertNull(StringKit.regionCodeToString(8));
    }
}
