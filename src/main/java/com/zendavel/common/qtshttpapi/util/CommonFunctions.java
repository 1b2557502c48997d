package com.zendavel.common.qtshttpapi.util;

import com.lanmetro.debugtools.DebugLog;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** An XML reply of the NAS, parsed. */
public class CommonFunctions {

    private Document mDoc;

    public CommonFunctions(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            mDoc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /** The parsed document, or null when the reply was no well-formed XML. */
    public Document getDoc() {
        return mDoc;
    }

    /** The text of the first element with this tag in the reply, or "" when there is none. */
    public String getTagValue(String tag) {
        if (mDoc == null) return "";
        org.w3c.dom.NodeList nodes = mDoc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) return "";
        String text = nodes.item(0).getTextContent();
        return text == null ? "" : text.trim();
    }
}
