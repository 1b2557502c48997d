package com.zendavel.qfile.qsyncpro.xml_type_ref;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The XML reply of the Qsync log query (CgiResult.getXmlQsyncLog). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XmlQsyncLog {
}
