package com.zendavel.qfile.qsyncpro.xml_type_ref;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The XML login reply of authLogin.cgi: the session id in authSid. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XmlAuthSid {
    public String authSid;
}
