/*
 * Jackson fills the public fields by name straight from the JSON, and the annotation on each class
 * makes it ignore getters and setters.
 */
package com.zendavel.qfile.qne.appCenter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * Reply of /qne/system/app/status: each installed package with its activation state.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qm_status {
    /**
     * Null when the reply has no packages field. Each entry keeps name and active_state as sent.
     */
    public List<Package> packages;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Package {
        public String name;
        public String active_state;
    }
}
