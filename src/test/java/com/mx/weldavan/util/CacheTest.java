/*
 * Pins Cache's order and eviction by reading values through its iterator, which lists the most
 * recently used first. The first test repeats one script twice for each pooling setting, with the
 * second round after a flush, so a flushed cache must behave like a fresh one. The second test
 * covers the iterator's fail-fast and end rules and the argument checks.
 */
package com.mx.weldavan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * Cache job: least-recently-used eviction with pooling on and off, iterator order and
 * fail-fast, flush and reuse after it.
 */
public class CacheTest {

    static List<Object> values(Cache c) {
        List<Object> l = new ArrayList<>();
        for (Iterator<?> i = c.iterator(); i.hasNext();) {
            l.add(i.next());
        }
        return l;
    }

    @Test
    public void evictsLeastRecentlyUsedWithAndWithoutPooling() {
        for (boolean pooling : new boolean[] {false, true}) {
            Cache c = new Cache(3, pooling);
            for (int round = 0; round < 2; round++) {
                assertNull(c.put("a", "A"));
                c.put("b", "B");
                c.put("c", "C");
                // Three puts fill a capacity of 3, and newest first gives C, B, A.
                assertEquals(List.of("C", "B", "A"), values(c));
                assertEquals("A", c.get("a"));
                // get made A the most recent, so the fourth key evicts B, and put returns the
                // evicted value.
                assertEquals("B", c.put("d", "D"));
                assertNull(c.get("b"));
                // Putting an existing key replaces its value, returns the old one and moves the
                // entry to the front.
                assertEquals("D", c.put("d", "D2"));
                assertEquals(List.of("D2", "A", "C"), values(c));
                assertEquals("A", c.remove("a"));
                assertNull(c.remove("a"));
                // After the remove there is room, so nothing is evicted and put returns null.
                assertNull(c.put("e", "E"));
                // getKey finds a key by its value, and removeObject removes an entry by value and
                // returns it.
                assertEquals("e", c.getKey("E"));
                assertEquals("C", c.removeObject("C"));
                assertEquals(List.of("E", "D2"), values(c));
                // flush returns the remaining values in most-recent-first order and empties the
                // cache.
                assertArrayEquals(new Object[] {"E", "D2"}, c.flush());
                assertEquals(0, c.size());
                assertEquals(List.of(), values(c));
            }
        }
    }

    @Test
    public void iteratorFailsFastAndRulesAreKept() {
        Cache c = new Cache(2);
        c.put("a", "A");
        Iterator<?> i = c.iterator();
        // get reorders the entries, so it counts as a change and the open iterator fails on its
        // next call.
        c.get("a");
        try {
            i.next();
            fail("get after iterator");
        } catch (ConcurrentModificationException expected) {
        }
        i = c.iterator();
        i.next();
        try {
            i.next();
            fail("past the end");
        } catch (NoSuchElementException expected) {
        }
        try {
            i.remove();
            fail("remove");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // Null values are refused with NullPointerException, and a capacity of 0 is refused
            // with IllegalArgumentException.
            c.put("b", null);
            fail("null value");
        } catch (NullPointerException expected) {
        }
        try {
            new Cache(0);
            fail("capacity 0");
        } catch (IllegalArgumentException expected) {
        }
        // A value not in the cache gives null from both lookups by value.
        assertNull(c.getKey("X"));
        assertNull(c.removeObject("X"));
    }
}
