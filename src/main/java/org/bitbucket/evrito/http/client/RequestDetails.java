/*
 * Describes the details of one request, loaded by Cabinet.getRequestDetails; execution is the one
 * value declared nullable.
 */
package org.bitbucket.evrito.http.client;

import java.time.LocalDate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface RequestDetails {
    @Nonnull
    LocalDate created();

    @Nonnull
    String type();

    @Nonnull
    String status();

    @Nonnull
    LocalDate statusLastModified();

    @Nonnull
    ConsumingDevice device();

    @Nullable
    RequestExecution execution();
}
