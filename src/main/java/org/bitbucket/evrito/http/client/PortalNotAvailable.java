/*
 * Unchecked exception raised when the login attempt gets status 403 or a server error; it wraps
 * the HTTP exception.
 */
package org.bitbucket.evrito.http.client;

public final class PortalNotAvailable extends RuntimeException {
    public PortalNotAvailable(Throwable cause) {
        super(cause);
    }
}
