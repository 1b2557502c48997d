package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * One node of a get_tree reply (the reply is an array of them): id is the node's path, text its
 * name, cls "w" for a writable folder, iconCls the kind ("folder", "external" ...).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class get_tree {
    private String id = "";
    private String text = "";
    private String cls = "";
    private String iconCls = "";

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCls() {
        return cls;
    }

    public String getIconCls() {
        return iconCls;
    }
}
