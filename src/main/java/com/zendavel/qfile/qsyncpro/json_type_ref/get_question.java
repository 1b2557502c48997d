/*
 * Holds the security question fields Jackson binds from a response, read through the public
 * fields.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class get_question {
    public String system_question_text;
    public int security_question_no;
    public String security_question_text;
}
