/*
 * Holds a null check that returns its argument, so a caller can check and use a value in one
 * expression, as Email does.
 */
package org.bitbucket.galriria.require;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ObjectRequires {
    private ObjectRequires() {
    }

    /**
     * Returns the object as given; null throws NullPointerException.
     */
    @Nonnull
    public static <T> T requireNonNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
