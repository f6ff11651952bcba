/*
 * Logs a user into the portal by email and password and returns a Cabinet bound to the resulting
 * session. login opens a fresh Session with the configured Options, posts an initial partial
 * request and then the login form. It accepts the reply only when the reply has no growl error and
 * carries a non-empty redirect. Status 403 and server errors become PortalNotAvailable; other HTTP
 * status failures are rethrown.
 */
package org.bitbucket.evrito.http.client;

import java.io.IOException;
import java.time.Duration;

import org.bitbucket.galriria.email.Email;
import org.bitbucket.norvarex.form.Form;
import org.jsoup.HttpStatusException;

import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;
import static org.bitbucket.evrito.http.client.Constants.LOGIN_URL;

public final class Portal {
    private final Options options;

    public Portal(Options options) {
        this.options = requireNonNull(options);
    }

    public Portal() {
        this(Options.DEFAULT);
    }

    public Cabinet login(Email email, String password) throws IOException, LoginFailed, PortalNotAvailable {
        Session session = new Session(options);
        try {
            // An initial partial-ajax post with an empty execute list goes out on the same session
            // before the login form; its response is not read.
            session.post(LOGIN_URL, new Form()
                    .with("javax.faces.partial.ajax", "true")
                    .with("javax.faces.partial.execute", ""));
            // choicePanelAuth is email and the phone field is sent empty, so the login is by
            // email; execute lists the four components the server must process.
            PartialResponse response = session.post(LOGIN_URL, new Form()
                    .with("javax.faces.partial.ajax", "true")
                    .with("javax.faces.source", "workplaceTopForm:loginBtn")
                    .with("javax.faces.partial.execute", "workplaceTopForm:j_mail_login", "workplaceTopForm:j_password", "workplaceTopForm:choicePanelAuth", "workplaceTopForm:loginBtn")
                    .with("workplaceTopForm:loginBtn", "workplaceTopForm:loginBtn")
                    .with("workplaceTopForm:choicePanelAuth", "email")
                    .with("workplaceTopForm:j_mail_login", email.toString())
                    .with("workplaceTopForm:j_phone_login", "")
                    .with("workplaceTopForm:j_password", password));
            // The error check runs first, so a refused login surfaces as LoginFailed with the
            // portal's text rather than as a missing redirect.
            assertLoginNotFailed(response);
            assertRedirectGiven(response);
            return new Cabinet(session);
        } catch (HttpStatusException e) {
            // For example, 502 or 403 yields PortalNotAvailable, while 404 is rethrown unchanged.
            if (e.getStatusCode() >= 500 || e.getStatusCode() == 403) {
                throw new PortalNotAvailable(e);
            }
            throw e;
        }
    }

    private void assertLoginNotFailed(PartialResponse response) throws LoginFailed {
        Growl growl = response.growl();
        if (growl != null) {
            String error = growl.error();
            if (error != null) {
                throw new LoginFailed(error);
            }
        }
    }

    private void assertRedirectGiven(PartialResponse response) {
        String redirect = response.redirect();
        if (redirect == null || redirect.isEmpty()) {
            throw new RuntimeException("No redirect given");
        }
    }

    public interface Options {
        /**
         * DEFAULT overrides nothing, so it takes every default, including the 30-second timeout.
         */
        Options DEFAULT = new Options() {
        };

        default Duration timeout() {
            return Duration.ofSeconds(30);
        }
    }
}
