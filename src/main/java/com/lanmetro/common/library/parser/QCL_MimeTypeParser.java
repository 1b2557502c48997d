package com.lanmetro.common.library.parser;

import android.content.res.XmlResourceParser;

import org.talraren.filemanager.util.MimeTypeParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** The common library's MIME table reader; see {@link MimeTypeParser}. */
public class QCL_MimeTypeParser extends MimeTypeParser {

    /** The common library's name of the MIME table. */
    public static class MimeTypes extends com.zendavel.qfile.qsyncpro.common.util.MimeTypes {
    }

    @Override
    public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
        return parse(in, new MimeTypes());
    }
}
