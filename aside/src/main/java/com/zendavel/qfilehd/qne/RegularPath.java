/*
 * Normalises a path string into a protocol prefix, the remaining path, its parent and its last
 * segment, and compares paths by protocol plus path. from strips one leading and one trailing
 * slash, splits off the protocol, then splits the rest at its last slash. Instances are built only
 * through from, so parentPath is never null.
 */
package com.zendavel.qfilehd.qne;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularPath {
    public static final String SEP = "/";

    /**
     * Both patterns are greedy. The protocol ends at the last :// or, if there is none, at the
     * last :/; the parent ends at the last slash that has at least one character after it.
     */
    public static final Pattern EXTRACT_PROTOCOL = Pattern.compile("(.*://|.*:/)(.*)");
    public static final Pattern EXTRACT_PARENT = Pattern.compile("(.*/)(.+)");

    @NonNull
    public final String protocol;
    @NonNull
    public final String path;
    @Nullable
    public final String parentPath;
    public final String name;

    public static RegularPath from(final String path) {
        String protocol, parentPath, name;

        String rmFrontPath = removeFrontEndSeparator(path);
        final Matcher matchProtocol = EXTRACT_PROTOCOL.matcher(rmFrontPath);
        if (matchProtocol.matches()) {
            protocol = matchProtocol.group(1);
            rmFrontPath = matchProtocol.group(2);
        } else
            protocol = "";

        final Matcher matchParent = EXTRACT_PARENT.matcher(rmFrontPath);
        if (matchParent.matches()) {
            parentPath = removeFrontEndSeparator(matchParent.group(1));
            name = matchParent.group(2);
        } else
            parentPath = name = "";

        return new RegularPath(protocol, rmFrontPath, parentPath, name);
    }

    /**
     * Removes at most one slash from each end, so //a// becomes /a/ and // becomes empty.
     */
    public static String removeFrontEndSeparator(final String path) {
        if (path.equals(SEP) && path.length() == 1)     // '/' -> root path => ""
            return "";

        int start = 0, end = path.length();
        if (path.startsWith(SEP))
            start = 1;
        if (path.endsWith(SEP))
            end -= 1;

        if (end == start)
            return "";
        else
            return path.substring(start, end);
    }

    private RegularPath(@NonNull final String protocol, @NonNull final String path, @NonNull final String parentPath,
                        @NonNull final String name) {
        this.protocol = protocol;
        this.path = path;
        this.parentPath = parentPath;
        this.name = name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RegularPath) {
            RegularPath another = (RegularPath) obj;
            if (!another.protocol.equals(protocol))
                return false;
            return another.path.equals(path);
        } else if (obj instanceof String) {
            return obj.equals(toString());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        return protocol + path;
    }

    public String toLogString() {
        String logStr = "Protocol: " + protocol + "\n";
        logStr += "path: " + path + "\n";
        logStr += "parentPath: " + parentPath + "\n";
        logStr += "name: " + name + "\n";
        return logStr;
    }

    /**
     * Uses contains, not a prefix test: under the same protocol, x/a/b counts as a child of a
     * because it contains a/.
     */
    public boolean isChildOf(RegularPath target) {
        return protocol.equals(target.protocol) && path.contains(target.path + SEP);
    }

    /**
     * Compares only parentPath with the target's path; the protocol is not checked.
     */
    public boolean isDirectChildOf(RegularPath target) {
        return parentPath.equals(target.path);
    }

    /**
     * True when this path followed by "/" occurs anywhere in target's path under the same
     * protocol.
     */
    public boolean isParentOf(RegularPath target) {
        return protocol.equals(target.protocol) && target.path.contains(path + SEP);
    }

    /**
     * Compares only this path with the target's parentPath; the protocol is not checked.
     */
    public boolean isDirectParentOf(RegularPath target) {
        return path.equals(target.parentPath);
    }
}
