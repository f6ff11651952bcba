/*
 * A stand-in for the grid company's customer portal (a JSF/PrimeFaces web site), which cannot be
 * reached from here. It answers the posts and pages that the client library sends and reads,
 * computed from a data file: login with a session cookie and a JSF view state, the requests list
 * with its pagination, a request's details page and logout.
 *
 * Run: java stubs/PortalStub.java PORT DATAFILE   (PORT 0 takes a free port; the address is printed)
 * and point the client at it with -Dportal.url=http://127.0.0.1:PORT.
 *
 * The data file holds one record a line, fields separated by '|'; other lines are ignored:
 *   account|EMAIL|PASSWORD
 *   message|KIND|NUMBER|TYPE|STATUS|DATE|TURNKEY|STATUS CHANGED|CADASTRAL NUMBER[|AGREEMENT NUMBER|AGREEMENT DATE|NOTIFICATION DATE|SIGN-OFF PLAN DATE|EXECUTION DATE]
 * A message belongs to the account above it, in the order listed. Only the kind
 * "Заявка на технологическое присоединение" is a request. TURNKEY is yes where a turnkey request is
 * offered. Dates are dd.MM.yyyy; the agreement fields are left out where there is no agreement yet,
 * and the last three dates may be empty.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every path through one handler that looks up the caller's session from a JSESSIONID
 * cookie, creating one and setting its cookie when none matches, then dispatches on method, path
 * and the dashBoard query value. A posted view state unlike the session's gets 400 first, and
 * everything except the login post needs an account bound to the session, else 403. Full pages
 * issue a fresh view state while partial answers repeat the current one, so a client must send the
 * latest value with its next post. Sessions stay in memory until the logout post removes them.
 */
public class PortalStub {
    static final String PORTAL_PATH = "/platform/views/portal/portal.xhtml";
    static final String MESSAGES_PATH = "/platform/portal/tehprisEE_profileMyMsg";
    static final String DETAILS_PATH = "/platform/portal/tehprisEE_requestView";
    static final String TABLE = "workplaceForm:messagesProfile:myRARProfile:requestsAll";
    static final String VIEW_STATE = "javax.faces.ViewState";
    static final int PAGE_SIZE = 10;

    record Account(String password, List<String[]> messages) {
    }

    static final class Session {
        final String id = token();
        String viewState;
        Account account;
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        Account account = null;
        for (String line : Files.readAllLines(Path.of(args[1]), UTF_8)) {
            String[] fields = line.split("\\|", -1);
            if (fields[0].equals("account")) {
                accounts.put(fields[1], account = new Account(fields[2], new ArrayList<>()));
            } else if (fields[0].equals("message")) {
                account.messages().add(fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", PortalStub::handle);
        server.start();
        System.out.println("Portal stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            Session session = session(exchange);
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post && form.containsKey(VIEW_STATE) && !form.get(VIEW_STATE).equals(session.viewState)) {
                send(exchange, 400, "text/plain", "View expired");
            } else if (post && path.equals(PORTAL_PATH) && "tehprisEE_portal".equals(query.get("dashBoard"))) {
                login(exchange, session, form);
            } else if (session.account == null) {
                send(exchange, 403, "text/plain", "Not logged in");
            } else if (post && path.equals(PORTAL_PATH) && "tehprisEE_profileMyMsg".equals(query.get("dashBoard"))) {
                int first = Integer.parseInt(form.get(TABLE + "_first"));
                int rows = Integer.parseInt(form.get(TABLE + "_rows"));
                partial(exchange, "<changes>" + update(TABLE, rows(session.account, first, rows)) + viewStateUpdate(session) + "</changes>");
            } else if (!post && path.equals(MESSAGES_PATH)) {
                int pages = (session.account.messages().size() + PAGE_SIZE - 1) / PAGE_SIZE;
                page(exchange, session, "<div id=\"" + TABLE + "\"><table><tbody id=\"" + TABLE + "_data\">"
                        + rows(session.account, 0, PAGE_SIZE) + "</tbody></table><div id=\"" + TABLE + "_paginator_bottom\">"
                        + "<a class=\"ui-paginator-page ui-state-default\" href=\"#\">1</a>".repeat(pages) + "</div></div>");
            } else if (!post && path.equals(DETAILS_PATH)) {
                details(exchange, session, query.get("number"));
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        }
    }

    static void login(HttpExchange exchange, Session session, Map<String, String> form) throws IOException {
        String email = form.get("workplaceTopForm:j_mail_login");
        if (form.containsKey("workplaceTopForm:j_idt930")) {
            sessions.remove(session.id);
            exchange.getResponseHeaders().add("Location", "/");
            send(exchange, 302, "text/html", "");
        } else if (email == null) {
            session.viewState = session.viewState != null ? session.viewState : token();
            partial(exchange, "<changes>" + viewStateUpdate(session) + "</changes>");
        } else if (!accounts.containsKey(email) || !accounts.get(email).password().equals(form.get("workplaceTopForm:j_password"))) {
            partial(exchange, "<changes>" + update("messagesform:growl", "<span id=\"messagesform:growl\"></span>"
                    + "<script id=\"messagesform:growl_s\" type=\"text/javascript\">$(function(){PrimeFaces.cw('Growl',"
                    + "'widget_messagesform_growl',{id:\"messagesform:growl\",sticky:false,life:6000,escape:true,msgs:["
                    + "{summary:\"Ошибка авторизации\",detail:\"Неверный email или пароль\",severity:'error'}]});});</script>")
                    + viewStateUpdate(session) + "</changes>");
        } else {
            session.account = accounts.get(email);
            partial(exchange, "<redirect url=\"" + MESSAGES_PATH + "\"></redirect>");
        }
    }

    static String rows(Account account, int first, int count) {
        StringBuilder rows = new StringBuilder();
        List<String[]> messages = account.messages();
        for (String[] m : messages.subList(Math.min(first, messages.size()), Math.min(first + count, messages.size()))) {
            rows.append("<tr role=\"row\"><td><div class=\"item-message__head\">")
                    .append("<div class=\"main-title\">").append(escape(m[1])).append("</div>")
                    .append("<div class=\"item-message__title\">").append(escape(m[3])).append("</div>")
                    .append("<a class=\"item-message__next-id\" href=\"").append(DETAILS_PATH).append("?number=")
                    .append(escape(m[2])).append("\">#").append(escape(m[2])).append("</a>")
                    .append("<div class=\"item-message__status-panel\"><span>Статус:</span> <span>")
                    .append(escape(m[4])).append("</span></div></div>")
                    .append("<div class=\"item-message__body\"><span>Дата создания:</span> <span>").append(escape(m[5])).append("</span>")
                    .append(m[6].equals("yes") ? " <a href=\"#\">Подать заявку \"ТП под ключ\"</a>" : "")
                    .append("</div></td></tr>");
        }
        return rows.toString();
    }

    static void details(HttpExchange exchange, Session session, String number) throws IOException {
        for (String[] m : session.account.messages()) {
            if (m[2].equals(number)) {
                String[] labels = {"Статус", "Дата поступления заявки", "Дата изменения статуса",
                        "Кадастровый номер земельного участка (помещения, здания)", "Номер договора",
                        "Дата заключения договора ТП", "Дата уведомления о выполнении ТУ со стороны сетевой организации",
                        "Плановая дата подписи акта ТУ со стороны заявителя", "Дата исполнения обязательств по договору ТП"};
                String[] values = {m[4], m[5], m[7], m[8], field(m, 9), field(m, 10), field(m, 11), field(m, 12), field(m, 13)};
                StringBuilder rows = new StringBuilder("<tr><td>Тип заявки</td><td><input type=\"text\" value=\"" + escape(m[3]) + "\"/></td></tr>");
                for (int i = 0; i < (field(m, 9).isEmpty() ? 4 : 9); i++) {
                    rows.append("<tr><td>").append(labels[i]).append("</td><td><input type=\"text\" data-p-label=\"")
                            .append(labels[i]).append("\" value=\"").append(escape(values[i])).append("\"/></td></tr>");
                }
                page(exchange, session, "<table>" + rows + "</table>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "No such request");
    }

    static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }

    static Session session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";\\s*")) {
                Session session = cookie.startsWith("JSESSIONID=") ? sessions.get(cookie.substring(11)) : null;
                if (session != null) {
                    return session;
                }
            }
        }
        Session session = new Session();
        sessions.put(session.id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/; HttpOnly");
        return session;
    }

    static void page(HttpExchange exchange, Session session, String content) throws IOException {
        session.viewState = token();
        send(exchange, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>Личный кабинет</title></head><body><form id=\"workplaceForm\" name=\"workplaceForm\" method=\"post\">"
                + content + "<input type=\"hidden\" name=\"" + VIEW_STATE + "\" value=\"" + session.viewState + "\"/></form></body></html>");
    }

    static String viewStateUpdate(Session session) {
        return update("j_id1:" + VIEW_STATE + ":0", session.viewState);
    }

    static String update(String id, String content) {
        return "<update id=\"" + id + "\"><![CDATA[" + content + "]]></update>";
    }

    static void partial(HttpExchange exchange, String content) throws IOException {
        send(exchange, 200, "text/xml;charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>\n<partial-response id=\"j_id1\">" + content + "</partial-response>");
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String field : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
        }
        return fields;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String token() {
        return Long.toHexString(random.nextLong());
    }
}
