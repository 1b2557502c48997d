/*
 * Parses XML in the constructor itself, from bytes or a char sequence, and feeds each element's
 * start and end to the given QCL_BaseSaxXMLParser receiver. getParseData then returns that same
 * receiver to read what it collected. A stack of text buffers, one per open element, gives each
 * end event only its element's own direct text. Parse errors are logged and swallowed, so the
 * receiver may hold partial data.
 */
package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

/** Reads an XML reply with SAX, handing each element and its text to the given receiver. */
public class QCL_SaxXMLParser {

    private final QCL_BaseSaxXMLParser mParser;

    public QCL_SaxXMLParser(byte[] xml, QCL_BaseSaxXMLParser parser) {
        mParser = parser;
        // mParser must be assigned before parse, because the handler calls it while parsing.
        parse(new InputSource(new ByteArrayInputStream(xml)));
    }

    public QCL_SaxXMLParser(CharSequence xml, QCL_BaseSaxXMLParser parser) {
        mParser = parser;
        parse(new InputSource(new StringReader(xml.toString())));
    }

    /** The receiver, filled. */
    public QCL_BaseSaxXMLParser getParseData() {
        return mParser;
    }

    private void parse(InputSource source) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness localName is normally filled; name() falls back to qName
            // when it is empty.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(source, new DefaultHandler() {
                private final Deque<StringBuilder> texts = new ArrayDeque<>();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // A new buffer per element keeps a parent's text apart from its children's:
                    // for <a>x<b>y</b>z</a>, b ends with "y" and a with "xz".
                    texts.push(new StringBuilder());
                    mParser.parserStartElement(uri, name(localName, qName), qName, "");
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (!texts.isEmpty()) texts.peek().append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Each end pops the buffer its start pushed; the empty check only covers an
                    // unbalanced event.
                    String text = texts.isEmpty() ? "" : texts.pop().toString().trim();
                    mParser.parserEndElement(uri, name(localName, qName), qName, text);
                }
            });
        } catch (Exception e) {
            // Any failure, malformed XML included, ends parsing here without an exception reaching
            // the caller; events already delivered stay in the receiver.
            DebugLog.log(e);
        }
    }

    private static String name(String localName, String qName) {
        return localName == null || localName.isEmpty() ? qName : localName;
    }
}
