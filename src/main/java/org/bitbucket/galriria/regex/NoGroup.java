/*
 * Stands in for a group that was not found. Its value is empty, every lookup returns NO_GROUP and
 * groups() is empty, so a chain like group(a).group(b).value() ends in an empty string.
 */
package org.bitbucket.galriria.regex;

import java.util.Collections;

import javax.annotation.Nonnull;

class NoGroup implements Group {
    /**
     * One shared instance serves every miss, since the class holds no state.
     */
    static final Group NO_GROUP = new NoGroup();

    @Override
    @Nonnull
    public String value() {
        return "";
    }

    @Override
    @Nonnull
    public Group group(String group) {
        return NO_GROUP;
    }

    @Override
    @Nonnull
    public Iterable<Group> groups(String group) {
        return Collections.emptyList();
    }

    @Override
    @Nonnull
    public String toString() {
        return "(no group)";
    }
}
