/*
 * Checks that CommonFunctions pulls tag text, whether in CDATA or plain, out of an XML reply, and
 * checks its rules for hidden and valid file names.
 */
package com.zendavel.qfilehd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login reply tags that AuthController reads, and the name rules of the tablet's file screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonFunctionsTest {

    @Test
    public void readsTheTagsOfALoginReply() {
        CommonFunctions reply = new CommonFunctions("<QDocRoot><authPassed><![CDATA[1]]></authPassed>"
                + "<authSid><![CDATA[abc123]]></authSid><model><modelName>TS-451</modelName></model></QDocRoot>");
        // The CDATA wrapping is removed, and a tag nested inside model is found by its own name.
        assertEquals("1", reply.getTagValue("authPassed"));
        assertEquals("abc123", reply.getTagValue("authSid"));
        assertEquals("TS-451", reply.getTagValue("modelName"));
        // A tag the reply lacks, and text that is not XML at all, both give an empty string, not
        // null or an exception.
        assertEquals("", reply.getTagValue("need_2sv"));
        assertEquals("", new CommonFunctions("not xml").getTagValue("authPassed"));
    }

    @Test
    public void hiddenAndInvalidNames() {
        assertTrue(CommonFunctions.isHiddenFileName(".thumbs"));
        // Leading spaces are skipped before the dot check.
        assertTrue(CommonFunctions.isHiddenFileName("  .config"));
        assertFalse(CommonFunctions.isHiddenFileName("photo.jpg"));
        // A colon makes a name invalid, and so does a name of spaces only; spaces and digits
        // inside a name are accepted.
        assertFalse(CommonFunctions.validateFileName("a:b"));
        assertFalse(CommonFunctions.validateFileName("   "));
        assertTrue(CommonFunctions.validateFileName("report 2024.pdf"));
    }
}
