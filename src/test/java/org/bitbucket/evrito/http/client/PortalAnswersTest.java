/*
 * Checks how login and logout react to HTTP statuses, using an in-process server whose root
 * answers an empty JSF partial response with the status the running test last stored, and whose
 * /moved answers a 302 to the root.
 */
package org.bitbucket.evrito.http.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;
import org.bitbucket.galriria.email.Email;
import org.jsoup.HttpStatusException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Login and logout against a local server answering with a chosen status; runs in its own JVM, as the
 * portal's address is read once a JVM.
 */
public class PortalAnswersTest {
    private static final Email EMAIL = new Email("anna@example.com");
    private static HttpServer server;
    /**
     * Volatile since the server's own thread reads the status that the test thread writes just
     * before each call.
     */
    private static volatile int status;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<partial-response><changes></changes></partial-response>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("portal.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void serverErrorsAndForbiddenMeanThePortalIsNotAvailable() {
        status = 503;
        assertThrows(PortalNotAvailable.class, () -> new Portal().login(EMAIL, "secret"));
        status = 403;
        assertThrows(PortalNotAvailable.class, () -> new Portal().login(EMAIL, "secret"));
        // A 404 is not mapped to PortalNotAvailable; jsoup's HttpStatusException keeps the code.
        status = 404;
        assertEquals(404, assertThrows(HttpStatusException.class, () -> new Portal().login(EMAIL, "secret")).getStatusCode());
    }

    @Test
    public void answerWithoutErrorOrRedirectFails() {
        status = 200;
        // A 200 whose changes are empty carries neither a growl error nor a redirect, so login
        // ends with this exact message.
        assertEquals("No redirect given", assertThrows(RuntimeException.class, () -> new Portal().login(EMAIL, "secret")).getMessage());
    }

    @Test
    public void pageLoadsFollowRedirectsAfterAFailedLogout() throws IOException {
        status = 500;
        // Logout is answered with 500, and the test expects it to return without throwing, leaving
        // the session for the load below.
        Session session = new Session(Portal.Options.DEFAULT);
        new Cabinet(session).logout();
        status = 200;
        // One partial-response element means the 302 from /moved was followed to the root, so the
        // failed logout did not switch following off.
        assertEquals(1, session.get(Constants.HOME_URL + "/moved").select("partial-response").size());
    }
}
