/*
 * Holds one reusable jsoup connection and the current JSF view state for a portal conversation.
 * Each GET and POST stores the view state found in its response. Each POST adds the stored value
 * to its form, so a post made before any response supplied one goes without it.
 */
package org.bitbucket.evrito.http.client;

import java.io.IOException;

import org.bitbucket.norvarex.form.Form;
import org.jsoup.Connection;
import org.jsoup.helper.LongHttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

final class Session {

    private final Connection connection;
    /**
     * Null until a response carries a view state; a later response without one leaves the last
     * value in place.
     */
    private String viewState;


    Session(Portal.Options options) {
        connection = new LongHttpConnection().timeout((int) options.timeout().toMillis());
    }


    Document get(String url) throws IOException {

        Document document = connection.url(url).get();

        Element viewState = document.selectFirst("input[name='javax.faces.ViewState']");

        if (viewState != null) {
            this.viewState = viewState.attr("value");
        }

        return document;
    }


    PartialResponse post(String url, Form form) throws IOException {

        return post(url, form, true);
    }


    PartialResponse postNoRedirect(String url, Form form) throws IOException {

        return post(url, form, false);
    }


    private PartialResponse post(String url, Form form, boolean followRedirects) throws IOException {

        if (viewState != null) {
            // With no view state seen yet, the form is sent unchanged.
            form = form.with("javax.faces.ViewState", viewState);
        }

        PartialResponse response = new PartialResponse(connection
            .url(url)
            .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
            .followRedirects(followRedirects)
            .requestBody(form.toUrlEncodedString())
            .post());

        String viewState = response.viewState();

        if (viewState != null) {
            this.viewState = viewState;
        }

        return response;
    }
}
