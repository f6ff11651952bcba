/*
 * Tests how Growl reads the PrimeFaces Growl script that a page returns; growl builds that script
 * around a given msgs array, so each case varies only the messages.
 */
package org.bitbucket.evrito.http.client;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class GrowlTest {
    private static String growl(String msgs) {
        return "<span id=\"messagesform:growl\"></span><script id=\"messagesform:growl_s\" type=\"text/javascript\">"
                + "$(function(){PrimeFaces.cw('Growl','widget_messagesform_growl',{id:\"messagesform:growl\",sticky:false,"
                + "life:6000,escape:true,msgs:[" + msgs + "]});});</script>";
    }

    @Test
    public void errorIsTheFirstErrorMessage() {
        // Only the first message with severity 'error' counts, given as summary then detail in
        // parentheses, with the script's backslash escapes left in.
        assertEquals("Ошибка (Неверный \\\"пароль\\\")", new Growl(growl(
                "{summary:\"Вход\",detail:\"выполнен\",severity:'info'},"
                        + "{summary:\"Ошибка\",detail:\"Неверный \\\"пароль\\\"\",severity:'error'},"
                        + "{summary:\"Другая\",detail:\"\",severity:'error'}")).error());
        // An empty detail leaves the summary alone.
        assertEquals("Ошибка", new Growl(growl("{summary:\"Ошибка\",detail:\"\",severity:'error'}")).error());
    }

    @Test
    public void errorIsNullWithoutAnErrorMessage() {
        assertNull(new Growl(growl("{summary:\"Вход\",detail:\"выполнен\",severity:'info'}")).error());
        assertNull(new Growl(growl("")).error());
    }

    @Test
    public void pageWithoutGrowlScriptIsRefused() {
        // A missing script fails in the constructor.
        assertThrows(RuntimeException.class, () -> new Growl("<span id=\"messagesform:growl\"></span>"));
    }
}
