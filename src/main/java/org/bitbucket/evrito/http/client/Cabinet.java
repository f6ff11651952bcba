/*
 * Lists and opens the requests of a logged-in portal account. It reads the first page of requests
 * with a GET, then posts one partial-ajax pagination form for each further page and gathers all
 * rows into one list. Request details come from a GET of the URL each request row carries, and
 * logout posts a form to the login address without following redirects. Every call goes through
 * the one Session handed in at construction, which Portal.login builds before creating a Cabinet.
 */
package org.bitbucket.evrito.http.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.bitbucket.norvarex.form.Form;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.bitbucket.galriria.require.ObjectRequires.requireNonNull;
import static org.bitbucket.evrito.http.client.Constants.LOGIN_URL;
import static org.bitbucket.evrito.http.client.Constants.REQUESTS_FIRST_PAGE_URL;
import static org.bitbucket.evrito.http.client.Constants.REQUESTS_NEXT_PAGE_URL;

public final class Cabinet {
    /**
     * Rows per page: it is sent as the _rows field and is also the step between page offsets.
     */
    private static final int PAGINATION_SIZE = 10;

    private final Logger log = LoggerFactory.getLogger(Cabinet.class);
    private final Session session;

    Cabinet(Session session) {
        this.session = requireNonNull(session);
    }

    @Nonnull
    public Iterable<Request> getRequests() throws IOException {
        List<Request> requests = new ArrayList<>();
        RequestsFirstPage firstPage = new RequestsFirstPage(session.get(REQUESTS_FIRST_PAGE_URL));
        for (Request request : firstPage.requests()) {
            requests.add(request);
        }
        // A count of 0 or 1 skips the loop, leaving just the first page's rows.
        int paginationPagesCount = firstPage.getPaginationPagesCount();
        for (int i = 1; i < paginationPagesCount; i++) {
            // Page i starts at row i times 10. With 3 pages the loop posts offsets 10 and 20,
            // since the first page already came from the GET.
            int offset = i * PAGINATION_SIZE;
            // The form names the requestsAll table as source, as executed component and as
            // rendered component, and asks for a pagination update from the computed offset;
            // RequestsNextPage reads the reply.
            RequestsNextPage nextPage = new RequestsNextPage(session.post(REQUESTS_NEXT_PAGE_URL, new Form()
                    .with("javax.faces.partial.ajax", "true")
                    .with("javax.faces.source", "workplaceForm:messagesProfile:myRARProfile:requestsAll")
                    .with("javax.faces.partial.execute", "workplaceForm:messagesProfile:myRARProfile:requestsAll")
                    .with("javax.faces.partial.render", "workplaceForm:messagesProfile:myRARProfile:requestsAll")
                    .with("workplaceForm:messagesProfile:myRARProfile:requestsAll", "workplaceForm:messagesProfile:myRARProfile:requestsAll")
                    .with("workplaceForm:messagesProfile:myRARProfile:requestsAll_pagination", "true")
                    .with("workplaceForm:messagesProfile:myRARProfile:requestsAll_first", String.valueOf(offset))
                    .with("workplaceForm:messagesProfile:myRARProfile:requestsAll_rows", String.valueOf(PAGINATION_SIZE))
                    .with("workplaceForm:messagesProfile:myRARProfile:requestsAll_skipChildren", "true")
                    .with("workplaceForm:messagesProfile:myRARProfile:requestsAll_encodeFeature", "true")
                    .with("workplaceForm", "workplaceForm")));
            for (Request request : nextPage.requests()) {
                requests.add(request);
            }
        }
        // Rows keep page order, first page first, and rows repeated across pages are all kept.
        return requests;
    }

    public RequestDetails getRequestDetails(Request request) throws IOException {
        // The details page is a plain GET of the URL the request row carried.
        return new RequestDetailsPage(session.get(request.detailsUrl().toString()));
    }

    public void logout() {
        // Logout is best effort: an IOException is logged as a warning and not rethrown, so
        // callers get no sign that it failed.
        try {
            session.postNoRedirect(LOGIN_URL, new Form()
                    .with("workplaceTopForm", "workplaceTopForm")
                    .with("workplaceTopForm:j_idt930", "workplaceTopForm:j_idt930"));
        } catch (IOException e) {
            log.warn("Cabinet logout error", e);
        }
    }
}
