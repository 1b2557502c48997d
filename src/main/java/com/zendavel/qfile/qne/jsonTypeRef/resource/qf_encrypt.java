/*
 * Jackson model for an encryption request: source paths, policy, password and whether to purge the
 * sources. The empty constructor lets Jackson create it; the other fills all four fields.
 */
package com.zendavel.qfile.qne.jsonTypeRef.resource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@SuppressWarnings("unused")
public class qf_encrypt {
    public List<String> sources;
    public String policy;
    public String password;
    public boolean purge_source;

    public qf_encrypt() {
    }

    public qf_encrypt(List<String> srcPaths, String encryptPolicy, String pw, boolean purge) {
        sources = srcPaths;
        policy = encryptPolicy;
        password = pw;
        purge_source = purge;
    }
}
