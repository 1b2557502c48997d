/*
 * Jackson writes this request from its public fields, and the nested subclass adds a password
 * field to the same JSON.
 */
package com.zendavel.qfile.qne.jsonTypeRef.resource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Extraction request body.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@SuppressWarnings("unused")
public class qf_uncompress {
    public String source;
    public boolean overwrite;
    public boolean purge_source;
    public String dest_folder;
    public boolean put_in_folder;

    /**
     * Stores each argument as given, with no checks.
     */
    public qf_uncompress(String source, boolean overwrite, boolean purge_source, String dest_folder, boolean put_in_folder) {
        this.source = source;
        this.overwrite = overwrite;
        this.purge_source = purge_source;
        this.dest_folder = dest_folder;
        this.put_in_folder = put_in_folder;
    }

    /**
     * The same request with the encoded password.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class qf_compress_with_password extends qf_uncompress {
        /**
         * This subclass extends qf_uncompress, not qf_compress, though it shares its simple name
         * with the nested class in qf_compress. An import must say which outer class is meant.
         */
        public String password;

        /**
         * Passes the five shared values to the parent constructor, then stores the password as
         * passed.
         */
        public qf_compress_with_password(String source, boolean overwrite, boolean purge_source, String dest_folder, boolean put_in_folder, String password) {
            super(source, overwrite, purge_source, dest_folder, put_in_folder);
            this.password = password;
        }
    }
}
