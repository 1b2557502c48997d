/*
 * Splits a path string into an optional scheme prefix, the remaining path, its parent and its last
 * segment, and compares such paths. from strips one separator from each end, peels off everything
 * up to the scheme marker, then splits the rest at its last separator into an immutable instance.
 * Equality and hashing use only protocol plus path, and the parent/child checks compare these
 * parts as plain strings.
 */
package com.zendavel.qfile.qne;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularPath {
    public static final Pattern EXTRACT_PROTOCOL = Pattern.compile("(.*://|.*:/)(.*)");
    /**
     * Splits at the last separator and needs at least one character after it. For example,
     * host/share/dir gives host/share/ and dir; a path with no separator does not match.
     */
    public static final Pattern EXTRACT_PARENT = Pattern.compile("(.*/)(.+)");
    public static final String SEP = "/";
    public final String protocol;
    public final String path;
    public final String parentPath;
    public final String name;

    public static RegularPath from(String in){
        String protocol = "";
        String path = removeFrontEndSeparator(in);
        Matcher m = EXTRACT_PROTOCOL.matcher(path);
        if(m.matches()){
            protocol = m.group(1);
            path = m.group(2);
        }
        String parentPath = "";
        String name = "";
        m = EXTRACT_PARENT.matcher(path);
        // With no match, parentPath and name stay empty, so a single segment such as host has an
        // empty name.
        if(m.matches()){
            parentPath = removeFrontEndSeparator(m.group(1));
            name = m.group(2);
        }
        return new RegularPath(protocol, path, parentPath, name);
    }

    /**
     * Removes at most one separator from each end. "/" and "//" give an empty string, "/a/" gives
     * "a", and "//a//" gives "/a/".
     */
    public static String removeFrontEndSeparator(String in) {
        int len = in.length();
        if(in.length()==1&&in.equals(SEP)){
            return "";
        }
        int startPos = (in.startsWith(SEP)?1:0);
        if(in.endsWith(SEP)){
            len -= 1;
        }
        if(len==startPos){
            return "";
        }
        return in.substring(startPos, len);
    }

    private RegularPath(String protocol, String path, String parentPath, String name){
        this.protocol = protocol;
        this.path = path;
        this.parentPath = parentPath;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Two paths are equal when protocol and path match; parentPath and name derive from path,
        // so they are not compared. A String is compared against protocol+path.
        if(obj instanceof RegularPath){
            RegularPath d = (RegularPath)obj;
            if(d.protocol.equals(this.protocol)){
                return d.path.equals(this.path);
            }
            return false;
        }else if(obj instanceof String){
            return obj.equals(this.toString());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same protocol+path string that equals compares, keeping hashing consistent
        // with equality between RegularPaths.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return protocol+path;
    }

    public String toLogString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Protocol: ").append(protocol).append("\n");
        sb.append("path: ").append(path).append("\n");
        sb.append("parentPath: ").append(parentPath).append("\n");
        sb.append("name: ").append(name).append("\n");
        return sb.toString();
    }

    public boolean isChildOf(RegularPath t) {
        if(!protocol.equals(t.protocol)){
            return false;
        }
        // Looks for the other path plus a separator anywhere in this path, not only at its start.
        // For example, a/b/c is a child of a/b, but a/b itself is not.
        return path.contains(t.path+SEP);
    }

    public boolean isDirectChildOf(RegularPath t) {
        // Compares parentPath with the other path only, without checking protocol.
        return parentPath.equals(t.path);
    }

    public boolean isParentOf(RegularPath t) {
        if(protocol.equals(t.protocol)){
            // Same substring test as isChildOf with the roles swapped.
            return t.path.contains(path+SEP);
        }
        return false;
    }

    public boolean isDirectParentOf(RegularPath t) {
        // Mirror of isDirectChildOf; it also ignores protocol.
        return path.equals(t.parentPath);
    }
}
