/*
 * Tests Regex.capture, which yields one Capture per match whose named groups nest as in the
 * pattern.
 */
package org.bitbucket.galriria.regex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegexTest {
    @Test
    public void capturesEachMatchWithItsNamedGroups() {
        Iterator<Capture> captures = new Regex("(?<pair>(?<key>\\w+)=(?<value>\\w*))").capture("a=1 b=").iterator();
        assertTrue(captures.hasNext());
        // Calling hasNext twice must not skip a match.
        assertTrue(captures.hasNext());
        Capture first = captures.next();
        Capture second = captures.next();
        assertEquals(false, captures.hasNext());

        assertEquals("a", first.group("key").value());
        // Nested groups are reachable through their parent too.
        assertEquals("1", first.group("pair").group("value").value());
        assertEquals("b", second.group("key").value());
        assertEquals("", second.group("value").value());
        // An unknown name gives an empty group, and lookups inside it give an empty value instead
        // of failing.
        assertEquals("", first.group("missing").group("value").value());
    }

    @Test
    public void groupsFindsEveryRepetitionInTheCaptureTree() {
        Capture capture = new Regex("\\[(?<list>(?:(?<item>\\d+),?)*)\\]").capture("[1,22,3]").iterator().next();
        List<String> items = new ArrayList<>();
        // groups returns each repetition of item, whereas a plain java.util.regex group keeps only
        // the last one.
        for (Group item : capture.group("list").groups("item")) {
            items.add(item.value());
        }
        assertEquals(List.of("1", "22", "3"), items);
    }
}
