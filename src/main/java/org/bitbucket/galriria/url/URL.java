package org.bitbucket.galriria.url;

import java.net.URI;

import javax.annotation.Nonnull;

import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;

public final class URL {
    private final URI uri;

    public URL(@Nonnull String url) {
        this.uri = URI.create(requireNonNull(url));
    }

    /**
     * Same scheme and host (with its port), and the path as given, query included.
     */
    @Nonnull
    public URL withPath(@Nonnull String path) {
        return new URL(uri.getScheme() + "://" + uri.getRawAuthority() + requireNonNull(path));
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
