/*
 * Builds an ordered set of form fields and encodes it as an application/x-www-form-urlencoded
 * body. Each with call copies the fields into a new LinkedHashMap and returns a new Form, so the
 * receiver's fields never change and calls can be chained.
 */
package org.bitbucket.norvarex.form;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.annotation.Nonnull;

import static java.util.Arrays.asList;
import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;

public final class Form implements Iterable<Field> {
    private final Map<String, Field> fields;

    private Form(Map<String, Field> fields) {
        this.fields = requireNonNull(fields);
    }

    public Form() {
        // An empty form encodes to an empty string.
        this(Collections.emptyMap());
    }

    public Form with(@Nonnull String field, @Nonnull String... values) {
        return with(new Field(field, asList(values)));
    }

    public Form with(@Nonnull Field field) {
        Map<String, Field> newFields = new LinkedHashMap<>(fields);
        // Adding the same name again replaces the earlier field's values but keeps its first
        // position, since LinkedHashMap keeps insertion order when a key is put again.
        newFields.put(field.name(), field);
        return new Form(newFields);
    }

    @Override
    @Nonnull
    public Iterator<Field> iterator() {
        return fields.values().iterator();
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ");
        for (Field field : this) {
            joiner.add(field.toString());
        }
        return joiner.toString();
    }

    public String toUrlEncodedString() {
        try {
            StringJoiner fields = new StringJoiner("&");
            for (Field field : this) {
                String name = URLEncoder.encode(field.name(), "UTF-8");
                // Several values for one field are joined with +, which decodes to spaces: name k
                // with values a:b and c encodes as k=a%3Ab+c.
                StringJoiner values = new StringJoiner("+");
                for (String value : field.values()) {
                    values.add(URLEncoder.encode(value, "UTF-8"));
                }
                fields.add(name + "=" + values);
            }
            return fields.toString();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError("UTF-8 not found", e);
        }
    }
}
