/*
 * Receives SAX start and end element callbacks and collects network interface addresses from an
 * AllMacAddress block. NetworkNumber sets how many ethN names are accepted, so it must end before
 * the addresses it governs. A separate macAddress element fills a single field. The inItem flag,
 * set and cleared by the AllMacAddress tags, limits collection to that block.
 */
package com.zendavel.qfile.qsyncpro.common.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class XMLGettersSettersGetAllMacAddressQsync implements QCL_BaseSaxXMLParser
{
    private int networkNumber = 0;
    private ArrayList<String> allMacAddressList = new ArrayList<String>();
    private String macAddress = "";

    private boolean inItem = false;

    @Override
    public void parserStartElement(String uri, String localName, String name, String value)
    {
        // A new block discards any addresses gathered from an earlier one.
        if (localName.equalsIgnoreCase("AllMacAddress"))
        {
            allMacAddressList = new ArrayList<String>();
            inItem = true;
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String name, String value)
    {
        if (localName.equalsIgnoreCase("NetworkNumber"))
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text.
            setNetworkNumber(Integer.parseInt(value));
        }
        else if (localName.equalsIgnoreCase("macAddress"))
        {
            setMacAddress(value);
        }
        else if (localName.equalsIgnoreCase("AllMacAddress"))
        {
            inItem = false;
        }

        //parse all mac address
        if (getNetworkNumber() > 0)
        {
            // Names are matched case-insensitively against eth0 up to ethN-1, so with
            // NetworkNumber 2 the values of eth0 and eth1 are kept and eth2 is dropped; this check
            // runs after every end element, but only ethN names can match.
            for (int i = 0; i < getNetworkNumber(); i++)
            {
                if (localName.equalsIgnoreCase("eth" + String.valueOf(i)))
                {
                    if (inItem)
                    {
                        DebugLog.log(localName + " = " +  value);
                        allMacAddressList.add(value);
                    }
                }
            }
        }
    }

    public int getNetworkNumber()
    {
        return networkNumber;
    }

    public void setNetworkNumber(int networkNumber)
    {
        this.networkNumber = networkNumber;
    }

    public ArrayList<String> getAllMacAddressList()
    {
        return allMacAddressList;
    }

    public void setAllMacAddressList(ArrayList<String> allMacAddressList)
    {
        this.allMacAddressList = allMacAddressList;
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }
}
