package com.lanmetro.projectiontypechecker;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells a 360-degree (projection) video by its name: 1 for an equirectangular 360 video
 * ("trip_360.mp4", "VR360 clip.mov", "pano-360-4k.mp4"), 0 for an ordinary one.
 */
public class ProjectionTypeChecker {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EQUIRECTANGULAR = 1;

    private static final Pattern MARK = Pattern.compile("(^|[^0-9a-z])(vr)?360(?!p([^a-z]|$))([^0-9]|$)");

    public static int getType(String path) {
        if (path == null) return TYPE_NORMAL;
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        return MARK.matcher(name).find() ? TYPE_EQUIRECTANGULAR : TYPE_NORMAL;
    }
}
