/*
 * Extracts the growl message set from a portal HTML fragment and reports its first error. The
 * constructor finds the growl script element, matches its object literal with a recursive pattern
 * in capture-tree mode and keeps the first match. error() then walks the msg groups nested in that
 * match. Construction throws when there is no script element or no match, so a Growl always holds
 * a capture.
 */
package org.bitbucket.evrito.http.client;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.annotation.Nullable;

import org.bitbucket.galriria.regex.Capture;
import org.bitbucket.galriria.regex.Group;
import org.bitbucket.galriria.regex.Regex;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

final class Growl {
    /**
     * The DEFINE block names subpatterns that the closing (?'growl') call runs. Keys must come in
     * the order id, sticky, life, escape, keepAlive, msgs, and the middle four are optional. Each
     * msg needs summary, detail and severity in that order. Summary and detail allow backslash
     * escapes, and severity is single-quoted.
     */
    private static final Regex GROWL_PATTERN = new Regex("" +
            "(?x)(?(DEFINE) " +
            "(?<boolean>              true | false             ) " +
            "(?<number>               [1-9] | (?: [1-9] \\d+)  ) " +
            " (?<growl>" +
            "      \\s* \\{ \\s*" +
            "        " +
            "\\s* id         \\s* : \\s* \" (?<id>     messagesform:growl) \"  " +
            "\\s* " +
            "(?: , \\s* sticky     \\s* : \\s* (?<sticky>    (?'boolean'))           \\s*)? " +
            "(?: , \\s* life       \\s* : \\s* (?<life>      (?'number'))            \\s*)? " +
            "(?: , \\s* escape     \\s* : \\s* (?<escape>    (?'boolean'))           \\s*)? " +
            "(?: , \\s* keepAlive  \\s* : \\s* (?<keepAlive> (?'boolean'))           \\s*)?" +
            "     , \\s* msgs       \\s* : \\s* (?'msgs')" +
            "       \\s*" +
            "  ,? \\s* \\} \\s* " +
            ")" +
            "  " +
            "(?<msgs>" +
            "      \\s* \\[ \\s*" +
            "        " +
            "(?: (?'msg') | (?: (?'msg') (, (?'msg'))+ ) )?" +
            "  ,? \\s* \\] \\s* " +
            ")" +
            "  " +
            "(?<msg>" +
            "    \\s* \\{ \\s*" +
            "        " +
            "\\s* summary    \\s* : \\s* \"  (?<summary>   (?: [^\"\\\\] | \\\\. | ([^\"\\\\] | \\\\.)+)?) \"  \\s*" +
            "      , \\s* detail     \\s* : \\s* \"  (?<detail>    (?: [^\"\\\\] | \\\\. | ([^\"\\\\] | \\\\.)+)?) \"  \\s*" +
            "      , \\s* severity   \\s* : \\s* '   (?<severity>  (?: [^'] | [^']+)?) '     \\s*" +
            "    " +
            "\\s* \\} \\s*   " +
            ")" +
            ")(?'growl')");

    private final Capture capture;

    Growl(String html) {
        // The id holds a colon, so an attribute selector is used; a #id selector would need the
        // colon escaped.
        Element growlScript = Jsoup.parse(html).selectFirst("script[id='messagesform:growl_s']");
        if (growlScript != null) {
            Iterator<Capture> captures = GROWL_PATTERN.capture(growlScript.html()).iterator();
            if (captures.hasNext()) {
                this.capture = captures.next();
                return;
            }
        }
        // The whole input goes into the message to show what failed to parse.
        throw new RuntimeException("Growl not found: " + html);
    }

    @Nullable
    String error() {
        // msgs is found breadth-first across the match, and the msg groups inside it come back in
        // match order.
        Group msgs = capture.group("msgs");
        for (Group msg : msgs.groups("msg")) {
            String severity = msg.group("severity").value();
            // Only the first message whose severity is exactly error counts; messages with any
            // other severity are passed over.
            if ("error".equals(severity)) {
                String summary = msg.group("summary").value();
                String detail = msg.group("detail").value();
                // With summary Bad and detail x the result is Bad (x); an empty detail gives just
                // the summary.
                return !detail.isEmpty() ? MessageFormat.format("{0} ({1})", summary, detail) : summary;
            }
        }
        // With no error message the result is null, which Portal's login check takes as no
        // failure.
        return null;
    }
}
