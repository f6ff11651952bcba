/*
 * Wraps jsoup's HttpConnection so each execute first reapplies the last timeout given (30 seconds
 * by default), then afterwards passes an empty data map, a null body and redirect-following back
 * to the connection.
 */
package org.jsoup.helper;

import java.io.IOException;
import java.util.Collections;

import org.jsoup.Connection;

public final class LongHttpConnection extends HttpConnection {
    private int timeoutMillis = 30 * 1000;

    @Override
    public Connection timeout(int millis) {
        timeoutMillis = millis;
        return super.timeout(millis);
    }

    @Override
    public Connection.Response execute() throws IOException {
        // Pushes the remembered timeout to the superclass again before each request.
        super.timeout(timeoutMillis);
        try {
            return super.execute();
        } finally {
            // Runs whether execute returns or throws, so no request settings carry over.
            clearRequest();
        }
    }

    private void clearRequest() {
        data(Collections.emptyMap());
        requestBody(null);
        followRedirects(true);
    }
}
