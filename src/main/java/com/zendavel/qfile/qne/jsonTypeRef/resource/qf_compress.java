/*
 * Request bodies that Jackson writes out from their public fields. The nested subclass adds a
 * password field, so the JSON carries it next to the inherited ones.
 */
package com.zendavel.qfile.qne.jsonTypeRef.resource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * Compression request body.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@SuppressWarnings("unused")
public class qf_compress {
    /**
     * The constructor stores the caller's list itself, so changes made to it before serializing
     * show in the body.
     */
    public List<String> sources;
    public String dest_file;
    public int compress_level;
    public String algorithm;
    public int compress_mode;
    public String dest_folder;

    /**
     * Stores every argument as given, without checks or defaults.
     */
    public qf_compress(List<String> sources, String dest_file, int compress_level, String algorithm, int compress_mode, String dest_folder) {
        this.sources = sources;
        this.dest_file = dest_file;
        this.compress_level = compress_level;
        this.algorithm = algorithm;
        this.compress_mode = compress_mode;
        this.dest_folder = dest_folder;
    }

    /**
     * The same request with the encoded password.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class qf_compress_with_password extends qf_compress {
        public String password;

        /**
         * Sets the shared fields through the parent constructor, then the password exactly as
         * passed.
         */
        public qf_compress_with_password(List<String> sources, String dest_file, int compress_level, String algorithm, int compress_mode, String dest_folder, String password) {
            super(sources, dest_file, compress_level, algorithm, compress_mode, dest_folder);
            this.password = password;
        }
    }
}
