/*
 * Read access to named groups in a capture tree, with nested lookups.
 */
package org.bitbucket.galriria.regex;

import javax.annotation.Nonnull;

public interface Group {
    @Nonnull
    String value();

    @Nonnull
    Group group(String name);

    @Nonnull
    Iterable<Group> groups(String name);
}
