/*
 * Tests that with leaves the original Form unchanged, that a repeated name keeps its first
 * position but takes the new values, and that several values are encoded joined by a space.
 */
package org.bitbucket.norvarex.form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormTest {
    @Test
    public void encodesFieldsInInsertionOrder() {
        Form empty = new Form();
        Form form = empty
                .with("b", "x y")
                .with("a:1", "1", "2")
                .with("c", "")
                .with("b", "é&");
        assertEquals("b=%C3%A9%26&a%3A1=1+2&c=", form.toUrlEncodedString());
        assertEquals("b=é&, a:1=1,2, c=", form.toString());
        assertEquals("", empty.toUrlEncodedString());
    }
}
