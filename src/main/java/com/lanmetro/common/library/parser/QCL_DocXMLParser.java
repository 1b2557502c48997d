package com.lanmetro.common.library.parser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads an XML reply whole and gives the text of a tag, found by name at any depth. */
public class QCL_DocXMLParser {

    private Document mDocument;

    public QCL_DocXMLParser(byte[] xml) {
        try {
            mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            mDocument = null;
        }
    }

    /** The text of the first element of that name, or "" when there is none. */
    public String getTagValue(String tag) {
        if (mDocument == null) return "";
        NodeList nodes = mDocument.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
