package com.lanmetro.common.library.parser;

/** Receives the elements of an XML reply read by {@link QCL_SaxXMLParser}. */
public interface QCL_BaseSaxXMLParser {

    /** At an element's start; value is "". */
    void parserStartElement(String uri, String localName, String qName, String value);

    /** At an element's end; value is its text, trimmed. */
    void parserEndElement(String uri, String localName, String qName, String value);
}
