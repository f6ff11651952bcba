/*
 * Starts the local portal server as a separate java process, reads the address it prints to set
 * portal.url, and drives login, the paged request list, details pages and logout through Portal
 * and Cabinet; each test logs in afresh, and the process is destroyed after the class.
 */
package org.bitbucket.evrito.http.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.bitbucket.galriria.email.Email;
import org.jsoup.HttpStatusException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1-4 through Portal and Cabinet, against the stand-in portal in stubs/ with its sample data.
 */
public class PortalTest {
    private static final Email EMAIL = new Email("anna@example.com");
    private static Process stub;
    private static String home;

    @BeforeClass
    public static void startStub() throws IOException {
        // The running JVM's java launcher runs the source file directly with port 0, so the server
        // picks a free port; stderr is merged so startup errors reach the same reader.
        stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/PortalStub.java", "0", "stubs/portal-data.txt").redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Skips output until the address line; if the process ends first, readLine gives null and
        // contains throws NullPointerException.
        do {
            line = output.readLine();
        } while (!line.contains("http://"));
        home = line.substring(line.indexOf("http://"));
        System.setProperty("portal.url", home);
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    /**
     * Copies getRequests into a list so tests can index it.
     */
    private static List<Request> requests(Cabinet cabinet) throws IOException {
        List<Request> requests = new ArrayList<>();
        cabinet.getRequests().forEach(requests::add);
        return requests;
    }

    @Test
    public void wrongPasswordFailsWithThePortalsMessage() {
        LoginFailed failure = assertThrows(LoginFailed.class, () -> new Portal().login(EMAIL, "wrong"));
        assertEquals("Ошибка авторизации (Неверный email или пароль)", failure.getMessage());
    }

    @Test
    public void listsTheRequestsOfEveryPageSkippingOtherKinds() throws IOException {
        // Eleven numbers exceed the page size of ten, so iteration has to load more than one page
        // of the table.
        List<Request> requests = requests(new Portal().login(EMAIL, "secret"));

        List<String> numbers = new ArrayList<>();
        requests.forEach(request -> numbers.add(request.number()));
        assertEquals(List.of("2026-0114", "2026-0203", "2026-0219", "2026-0305", "2026-0317", "2026-0402",
                "2026-0415", "2026-0511", "2026-0606", "2026-0720", "2026-0902"), numbers);

        Request request = requests.get(9);
        assertEquals("На рассмотрении", request.status());
        assertEquals("Присоединение энергопринимающих устройств до 15 кВт", request.type());
        assertEquals(LocalDate.of(2026, 7, 20), request.created());
        // The details URL is the portal base, then the details path, then the number as the query.
        assertEquals(home + "/platform/portal/tehprisEE_requestView?number=2026-0720", request.detailsUrl().toString());
        assertTrue(request.hasTurnkeyRequest());
        assertFalse(requests.get(10).hasTurnkeyRequest());
    }

    @Test
    public void readsDetailsWithAndWithoutAgreement() throws IOException {
        Cabinet cabinet = new Portal().login(EMAIL, "secret");
        List<Request> requests = requests(cabinet);

        // Index 6 has agreement data, so execution is filled; dates left empty come back as null.
        RequestDetails details = cabinet.getRequestDetails(requests.get(6));
        assertEquals(LocalDate.of(2026, 4, 15), details.created());
        assertEquals("Присоединение энергопринимающих устройств до 150 кВт", details.type());
        assertEquals("Договор заключен", details.status());
        assertEquals(LocalDate.of(2026, 4, 30), details.statusLastModified());
        assertEquals("50:21:0110105:2006", details.device().cadastralNumber());
        RequestExecution execution = details.execution();
        assertEquals("ТП-2026/0415", execution.agreementNumber());
        assertEquals(LocalDate.of(2026, 4, 30), execution.agreementDate());
        assertEquals(LocalDate.of(2026, 6, 25), execution.executionNotificationDate());
        assertNull(execution.signOffPlanDate());
        assertNull(execution.executionDate());

        // A request without agreement fields gives no execution at all.
        assertNull(cabinet.getRequestDetails(requests.get(2)).execution());
    }

    @Test
    public void logoutEndsTheSession() throws IOException {
        Cabinet cabinet = new Portal().login(EMAIL, "secret");
        cabinet.logout();
        // The ended session is refused, and the 403 reaches the caller as jsoup's
        // HttpStatusException.
        assertEquals(403, assertThrows(HttpStatusException.class, cabinet::getRequests).getStatusCode());
    }
}
