/*
 * Wraps one row of the requests list as a Request. The constructor takes the row's first cell and
 * resolves every element up front. A row lacking the title, link, status or date therefore fails
 * at construction, and the accessors only read text from the stored elements.
 */
package org.bitbucket.evrito.http.client;

import java.text.MessageFormat;
import java.time.LocalDate;

import javax.annotation.Nonnull;

import org.bitbucket.galriria.require.ObjectRequires;
import org.bitbucket.galriria.url.URL;
import org.jsoup.nodes.Element;

final class RequestRow implements Request {

    private final Element type;
    private final Element link;
    private final Element status;
    private final Element date;
    private final Element turnkeyRequestButton;


    RequestRow(Element row) {

        Element cell = ObjectRequires.requireNonNull(row.selectFirst("td"));

        type = ObjectRequires.requireNonNull(cell.selectFirst(".item-message__head .item-message__title"));
        link = ObjectRequires.requireNonNull(cell.selectFirst(".item-message__head a[class='item-message__next-id']"));
        // The ~ combinator picks a span that follows the status label span among its siblings; the
        // date lookup works the same way.
        status = ObjectRequires.requireNonNull(cell.selectFirst(".item-message__head .item-message__status-panel   span:contains(Статус) ~ span"));
        date = ObjectRequires.requireNonNull(cell.selectFirst(".item-message__body span:contains(Дата) ~ span"));
        // Null when the row offers no turnkey request link, which is all hasTurnkeyRequest()
        // tests.
        turnkeyRequestButton = cell.selectFirst(".item-message__body a:contains(Подать заявку \"ТП под ключ\")");
    }


    @Nonnull
    @Override
    public String number() {

        // Removes every '#' from the link text, so #12345 gives 12345.
        return link.text().replace("#", "");
    }


    @Nonnull
    @Override
    public String status() {

        return status.text();
    }


    @Nonnull
    @Override
    public String type() {

        return type.text();
    }

    @Nonnull
    @Override
    public URL detailsUrl() {

        // The href is used as the path on the portal's host.
        return new URL(Constants.HOME_URL).withPath(link.attr("href"));
    }


    @Nonnull
    @Override
    public LocalDate created() {

        // Parsed on each call; a DateTimeParseException from unexpected text propagates unwrapped.
        return LocalDate.parse(date.text(), Constants.DATE_FORMAT);
    }

    @Override
    public boolean hasTurnkeyRequest() {

        return turnkeyRequestButton != null;
    }


    @Override
    public String toString() {

        // Arguments are picked by index, so the type prints first, and the doubled quotes put
        // literal single quotes around the status.
        return MessageFormat.format("{2} #{0} ''{1}'' created: {3}",
            number(),
            status(),
            type(),
            created()
        );
    }
}
