/*
 * Walks an XML pull parser from its current event to the end of the document and fills a MimeTypes
 * table. Each type tag that has both an extension and a mimetype attribute adds one entry. Other
 * tags, and type tags missing either attribute, are skipped, and parser errors pass to the caller.
 */
package org.talraren.filemanager.util;

import android.content.res.XmlResourceParser;

import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads the extension to MIME type table (res/xml/mimetypes.xml: {@code <type extension=".." mimetype=".."/>}). */
public class MimeTypeParser {

    public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
        return parse(in, new MimeTypes());
    }

    /**
     * This is generic in T so that a subclass of MimeTypes passed in is returned as its own type.
     */
    protected <T extends MimeTypes> T parse(XmlPullParser in, T mimeTypes) throws XmlPullParserException, IOException {
        for (int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
            if (event == XmlPullParser.START_TAG && "type".equals(in.getName())) {
                String extension = in.getAttributeValue(null, "extension");
                String mimeType = in.getAttributeValue(null, "mimetype");
                if (extension != null && mimeType != null) mimeTypes.put(mimeType, extension);
            }
        }
        return mimeTypes;
    }
}
