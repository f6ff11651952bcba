package org.bitbucket.galriria.require;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;

public final class StringRequires {
    private StringRequires() {
    }

    /**
     * Returns the string as given; null throws NullPointerException, an empty string
     * IllegalArgumentException.
     */
    @Nonnull
    public static String requireNonEmpty(@Nullable String string) {
        if (requireNonNull(string).isEmpty()) {
            throw new IllegalArgumentException("Empty string");
        }
        return string;
    }
}
