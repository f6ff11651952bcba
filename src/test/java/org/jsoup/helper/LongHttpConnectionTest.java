/*
 * Tests that one LongHttpConnection can be reused: a request's body and redirect setting must not
 * carry over to the next request, while a timeout set once must. Each test gets a fresh server on
 * a free port, where /echo returns the posted body, /slow answers after 1.5 seconds and /moved
 * sends a 302 to /echo.
 */
package org.jsoup.helper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.jsoup.Connection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class LongHttpConnectionTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> answer(exchange, 200, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange, 200, "late");
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/echo");
            answer(exchange, 302, "");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        // HttpServer reads -1 as no body, while 0 would mean a chunked body of any length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void resetsBodyAndRedirectsAfterEachRequestAndKeepsTheTimeout() throws IOException {
        Connection connection = new LongHttpConnection().timeout(500);

        assertEquals("first", connection.url(base + "/echo").requestBody("first").method(Connection.Method.POST).execute().body());
        // No body is set here, so an empty echo shows the earlier body was cleared.
        assertEquals("", connection.url(base + "/echo").method(Connection.Method.POST).execute().body());

        assertEquals(302, connection.url(base + "/moved").method(Connection.Method.GET).followRedirects(false).execute().statusCode());
        // followRedirects is not set again, so a 200 shows that the false above was reset to
        // following.
        assertEquals(200, connection.url(base + "/moved").execute().statusCode());

        // The 500 ms timeout set at the start still holds, so the 1.5 s /slow answer times out.
        assertThrows(SocketTimeoutException.class, () -> connection.url(base + "/slow").execute());
    }
}
