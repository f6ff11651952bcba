/*
 * Exposes the cadastral number of the device named in a request's details.
 */
package org.bitbucket.evrito.http.client;

public interface ConsumingDevice {
    String cadastralNumber();
}
