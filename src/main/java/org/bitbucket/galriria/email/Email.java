/*
 * Holds text as an email address after checking only that it is non-null and contains '@'
 * somewhere, so "@" alone is accepted; toString returns the text unchanged.
 */
package org.bitbucket.galriria.email;

import javax.annotation.Nonnull;

import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;

/**
 * An email address; text without '@' is refused.
 */
public final class Email {
    private final String address;

    public Email(@Nonnull String address) {
        if (requireNonNull(address).indexOf('@') < 0) {
            throw new IllegalArgumentException("Not an email address: " + address);
        }
        this.address = address;
    }

    @Override
    public String toString() {
        return address;
    }
}
