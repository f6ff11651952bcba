/*
 * Reads a JSF partial response document. It keeps the document's first changes element and first
 * redirect element and looks up update elements by id for the view state, the growl fragment and
 * table rows. The nullable lookups return null when the changes element or the wanted update is
 * absent.
 */
package org.bitbucket.evrito.http.client;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

final class PartialResponse {
    @Nullable
    private final Element changes;
    @Nullable
    private final Element redirect;

    PartialResponse(Document response) {
        changes = response.selectFirst("changes");
        redirect = response.selectFirst("redirect");
    }

    @Nullable
    String viewState() {
        return getUpdate("j_id1:javax.faces.ViewState:0");
    }

    @Nullable
    Growl growl() {
        String growl = getUpdate("messagesform:growl");
        return growl != null ? new Growl(growl) : null;
    }

    @Nonnull
    Document getTable(@Nonnull String id) {
        // The update text holds bare rows, and HTML parsing keeps rows only inside a table
        // element, hence the wrapper.
        return Jsoup.parse("<table>" + getUpdate(id) + "</table>");
    }

    @Nullable
    private String getUpdate(@Nonnull String id) {
        if (changes != null) {
            // An attribute selector is used because these ids contain colons.
            Element update = changes.selectFirst("update[id='" + id + "']");
            if (update != null) {
                return update.text();
            }
        }
        return null;
    }

    @Nullable
    String redirect() {
        // A missing redirect element gives null; an element without a url attribute gives an empty
        // string.
        return redirect != null ? redirect.attr("url") : null;
    }
}
