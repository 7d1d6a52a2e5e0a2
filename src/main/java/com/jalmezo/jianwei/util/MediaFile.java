/*
 * Decides from a path's extension alone whether it names a video.
 */
package com.jalmezo.jianwei.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MediaFile {
    private static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "avi", "mkv", "mov", "wmv", "asf", "flv", "rm", "rmvb",
            "webm", "ts", "mpg", "mpeg"));

    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // Only the text after the last dot counts, case-insensitively: "clip.MP4" gives "mp4" and
        // matches; a path without a dot gives false.
        return dot >= 0 && VIDEO_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
