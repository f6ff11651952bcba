/*
 * Unchecked exception that carries the portal's error text when a login is refused.
 */
package org.bitbucket.evrito.http.client;

public final class LoginFailed extends RuntimeException {
    LoginFailed(String message) {
        super(message);
    }
}
