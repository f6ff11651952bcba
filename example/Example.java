import org.bitbucket.evrito.http.client.Cabinet;
import org.bitbucket.evrito.http.client.LoginFailed;
import org.bitbucket.evrito.http.client.Portal;
import org.bitbucket.evrito.http.client.Request;
import org.bitbucket.galriria.email.Email;

/**
 * The library's caller: logs in with the email and password given, prints every request with its
 * details and logs out. The portal's address is the system property portal.url.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Cabinet cabinet;
        try {
            cabinet = new Portal().login(new Email(args[0]), args[1]);
        } catch (LoginFailed e) {
            System.out.println("Login failed: " + e.getMessage());
            return;
        }
        try {
            for (Request request : cabinet.getRequests()) {
                System.out.println(request);
                System.out.println("    " + cabinet.getRequestDetails(request));
            }
        } finally {
            cabinet.logout();
        }
    }
}
