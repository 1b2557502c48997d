/*
 * Jackson writes this request from its three public fields, which the constructor sets once.
 */
package com.zendavel.qfile.qne.jsonTypeRef.resource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * Decryption request body.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@SuppressWarnings("unused")
public class qf_decrypt {
    public List<String> sources;
    public String dest_folder;
    public String password;

    /**
     * Stores the arguments as given; the sources list is the caller's own, not a copy.
     */
    public qf_decrypt(List<String> sources, String dest_folder, String password) {
        this.sources = sources;
        this.dest_folder = dest_folder;
        this.password = password;
    }
}
