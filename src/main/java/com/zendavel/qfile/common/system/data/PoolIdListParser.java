/*
 * Collects the poolID value of each row element from a SAX-style parse, adding one entry per
 * closed row. Callbacks with a null value or local name are ignored, and getPoolIdList returns
 * null until the first accepted start element.
 */
package com.zendavel.qfile.common.system.data;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class PoolIdListParser implements QCL_BaseSaxXMLParser {
    /**
     * True between an accepted row start and its end; poolID values seen outside a row are
     * ignored.
     */
    boolean inRow = false;
    private ArrayList<String> poolIdList;
    private String poolID = "";
    @Override
    public void parserStartElement(String uri, String localName, String qName, String value) {
        if(value == null || localName == null){
            return;
        }

        if(localName.equalsIgnoreCase("row")){
            inRow = true;
            // Reset so a row with no poolID adds an empty string rather than the previous row's
            // id.
            poolID = "";
        }

        if(poolIdList == null){
            poolIdList = new ArrayList<>();
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String value) {
        if(value == null || localName == null){
            return;
        }

        if(localName.equalsIgnoreCase("poolID")){
            if(inRow){
                poolID = value;
            }
        }else if(localName.equalsIgnoreCase("row")){
            if(inRow) {
                poolIdList.add(poolID);
                // Clearing the flag means a second row end without a new start adds nothing.
                inRow = false;
            }
        }
    }

    public ArrayList<String> getPoolIdList(){
        return poolIdList;
    }


}
