/*
 * Reads a further page of the requests list from a partial response, taking its table fragment as
 * a document and filtering rows by the same heading as the first page.
 */
package org.bitbucket.evrito.http.client;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

final class RequestsNextPage {

    private final Document document;

    RequestsNextPage(PartialResponse response) {
        document = response.getTable("workplaceForm:messagesProfile:myRARProfile:requestsAll");
    }


    @Nonnull
    public Iterable<Request> requests() {

        List<Request> requests = new ArrayList<>();

        // Unlike the first page, every tr is scanned, with no role filter.
        for (Element row : document.select("tr")) {

            if (null != row.selectFirst(".main-title:contains(Заявка на технологическое присоединение)")) {
                requests.add(new RequestRow(row));
            }
        }

        return requests;
    }
}
