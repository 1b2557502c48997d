package com.zendavel.qfile.qne.jsonTypeRef;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Body of a non-success QNE reply; callers keep error_code.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qne_error {
    public int error_code;
    public String error_message;
}
