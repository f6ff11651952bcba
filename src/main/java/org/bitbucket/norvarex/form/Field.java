/*
 * Holds one form field's name and its ordered values; the name must be non-empty and the value
 * list non-null.
 */
package org.bitbucket.norvarex.form;

import java.util.List;
import java.util.StringJoiner;

import javax.annotation.Nonnull;

import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;
import static org.bitbucket.galriria.require.StringRequires.requireNonEmpty;

public final class Field {
    private final String name;
    private final List<String> values;

    Field(@Nonnull String name, @Nonnull List<String> values) {
        this.values = requireNonNull(values);
        this.name = requireNonEmpty(name);
    }

    @Nonnull
    public String name() {
        return name;
    }

    @Nonnull
    public Iterable<String> values() {
        // Returns the list that was given to the constructor.
        return values;
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(",");
        for (String value : values) {
            joiner.add(value);
        }
        // Values are joined with commas: name k with values a and b prints k=a,b.
        return name + "=" + joiner;
    }
}
