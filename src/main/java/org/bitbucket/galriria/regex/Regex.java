/*
 * Compiles a pattern with a regex library that supports recursion and capture trees, and exposes
 * the matches as a lazy sequence of Capture objects.
 */
package org.bitbucket.galriria.regex;

import com.florianingerl.util.regex.Matcher;
import com.florianingerl.util.regex.Pattern;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;

public final class Regex {
    private final Pattern pattern;

    public Regex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Nonnull
    public Iterable<Capture> capture(String input) {
        Matcher m = pattern.matcher(input);
        m.setMode(Matcher.CAPTURE_TREE);
        // Every iterator taken from this Iterable shares the one Matcher, so they all advance the
        // same search rather than each starting over.
        return () -> new Iterator<Capture>() {
            // Caches the result of the pending find: null means not yet searched, so repeated
            // hasNext calls do not skip a match.
            Boolean found = null;

            @Override
            public boolean hasNext() {
                return found != null ? found : (found = m.find());
            }

            @Override
            public Capture next() {
                if (found == null) {
                    found = m.find();
                }
                if (!found) {
                    throw new NoSuchElementException();
                }
                Capture c = new Capture(m.captureTree());
                // Clearing found makes the next hasNext or next call search for the following
                // match.
                found = null;
                return c;
            }
        };
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
