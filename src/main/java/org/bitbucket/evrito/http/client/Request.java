/*
 * Describes one entry of the request list that Cabinet collects; Cabinet follows its detailsUrl to
 * load the RequestDetails.
 */
package org.bitbucket.evrito.http.client;

import java.time.LocalDate;

import javax.annotation.Nonnull;

import org.bitbucket.galriria.url.URL;

public interface Request {
    @Nonnull
    String number();

    @Nonnull
    String status();

    @Nonnull
    String type();

    @Nonnull
    URL detailsUrl();

    @Nonnull
    LocalDate created();

    boolean hasTurnkeyRequest();
}
