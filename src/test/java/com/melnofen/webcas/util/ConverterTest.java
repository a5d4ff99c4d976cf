/*
 * Checks that Converter.replace doubles each apostrophe once when the new text holds the token,
 * and leaves text without the token unchanged.
 */
package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConverterTest {

    @Test
    void replaceWithTextHoldingTheTokenReplacesEachTokenOnce() {
        assertEquals("it''s Tom''s", Converter.replace("it's Tom's", "''", "'"));
        assertEquals("a,b", Converter.replace("a,b", "x", ""));
    }
}
