/*
 * Reads the first page of the requests list from a full HTML document. Matching table rows become
 * RequestRow objects, and the bottom paginator's page links are counted.
 */
package org.bitbucket.evrito.http.client;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.bitbucket.galriria.require.ObjectRequires;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

final class RequestsFirstPage {

    private final Element form;

    RequestsFirstPage(Document document) {

        form = ObjectRequires.requireNonNull(document.selectFirst("form#workplaceForm"));
    }

    @Nonnull
    Iterable<Request> requests() {

        Element table =
            ObjectRequires.requireNonNull(form.selectFirst("tbody[id='workplaceForm:messagesProfile:myRARProfile:requestsAll_data']"));

        List<Request> requests = new ArrayList<>();

        for (Element row : table.select("tr[role='row']")) {

            // Rows without the connection-request heading are skipped, not rejected, so other
            // kinds of entries never become requests.
            if (null != row.selectFirst(".main-title:contains(Заявка на технологическое присоединение)")) {
                requests.add(new RequestRow(row));
            }
        }

        return requests;
    }


    int getPaginationPagesCount() {

        Elements pages = form.select("div[id='workplaceForm:messagesProfile:myRARProfile:requestsAll_paginator_bottom'] a.ui-paginator-page");

        // Zero when the bottom paginator is absent, since select then returns an empty list.
        return pages.size();
    }
}
