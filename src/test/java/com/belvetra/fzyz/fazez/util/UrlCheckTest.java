/*
 * Pins UrlCheck.isVideoWithUrl: an uppercase .MP4 ending counts, a query after .mp4 does not, and
 * null throws NullPointerException.
 */
package com.belvetra.fzyz.fazez.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UrlCheckTest {

    @Test
    public void tellsVideoUrlsAsItsCommentsSay() {
        assertTrue(UrlCheck.isVideoWithUrl("http://127.0.0.1/a.MP4"));
        assertFalse(UrlCheck.isVideoWithUrl("http://127.0.0.1/a.mp4?x=1"));
    }

    @Test(expected = NullPointerException.class)
    public void throwsOnNull() {
        UrlCheck.isVideoWithUrl(null);
    }
}
