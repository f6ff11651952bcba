/*
 * Holds the portal addresses that every call builds on HOME_URL, and the date pattern.
 */
package org.bitbucket.evrito.http.client;

import java.time.format.DateTimeFormatter;

interface Constants {
    /**
     * The portal's address: the system property portal.url, the real portal by default.
     */
    String HOME_URL = System.getProperty("portal.url", "https://xn----7sb7akeedqd.xn--p1ai");
    /**
     * Both login and logout post to this address.
     */
    String LOGIN_URL = HOME_URL + "/platform/views/portal/portal.xhtml?dashBoard=tehprisEE_portal";
    String REQUESTS_FIRST_PAGE_URL = HOME_URL + "/platform/portal/tehprisEE_profileMyMsg";
    String REQUESTS_NEXT_PAGE_URL = HOME_URL + "/platform/views/portal/portal.xhtml?dashBoard=tehprisEE_profileMyMsg";

    /**
     * Two-digit day, two-digit month and four-digit year, separated by dots.
     */
    DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");
}
