/*
 * Decides whether a URL points to a video by matching its ending against seven extensions,
 * ignoring case.
 */
package com.belvetra.fzyz.fazez.util;

public class UrlCheck {

    public static boolean isVideoWithUrl(String url) {
        // Lowercasing first lets "CLIP.MP4" match; url must be non-null.
        String videoUrl = url.toLowerCase();

        return videoUrl.endsWith(".mp4")
                || videoUrl.endsWith(".avi")
                || videoUrl.endsWith(".mov")
                || videoUrl.endsWith(".mpeg")
                || videoUrl.endsWith(".mpg")
                || videoUrl.endsWith(".flv")
                || videoUrl.endsWith(".rmvb");
    }
}
