/*
 * Adding the existing key a at position 2 of a two-entry table moves it behind b and replaces its
 * value 1 with 3.
 */
package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrderedHashtableTest {

    @Test
    void anExistingKeyMovedToTheEndKeepsItsNewValue() {
        OrderedHashtable<String, String> table = new OrderedHashtable<String, String>();
        table.add("a", "1");
        table.add("b", "2");
        table.addElementAt(2, "a", "3");
        assertEquals(List.of("b", "a"), table.getKeys());
        assertEquals("3", table.get("a"));
    }
}
