/*
 * Turns a SAX stream of package status into a SYSXmlQpkgStatus, which is created when QDocRoot
 * opens. Per-item child tags are buffered in private fields; closing qItem appends all seven
 * buffered values to the result's lists in one step and resets the buffers to empty strings,
 * keeping the lists the same length. Document-level tags such as platform, processQPKG and
 * downloadPercent go straight to scalar setters. getXMLData returns null if no QDocRoot was seen.
 */
package com.zendavel.qfile.common.system.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQpkgStatusParser extends DefaultHandler
{
 	String                  elementValue  = null;  	
    StringBuffer	        sb            = new StringBuffer();
    /**
     * Per-item buffers that hold values until the enclosing qItem closes.
     */
    private String          name          = "";
    private String          displayName   = "";
    private String          version       = "";
    private String          installPath   = "";
    private String          enabled       = "";
    private String          installed     = "";
    private String          status        = "";
    
    public  SYSXmlQpkgStatus      data    = null;
    
    public SYSXmlQpkgStatus getXMLData(){ return data;}
    
    public SYSXmlQpkgStatusParser()
    {
    }
    
    @Override
    public void startElement(String s, String name, String qname, Attributes attributes ) throws SAXException	
    {
    	sb.delete( 0, sb.length() );

    	// A second QDocRoot replaces the result and drops what was gathered.
    	if(name.equals("QDocRoot")){
    		data = new SYSXmlQpkgStatus();
    	}
    	
    }
    
    @Override
    public void endElement(String s, String localName, String element) throws SAXException
    {
    	// Tags that close before QDocRoot opens are skipped.
    	if(data == null){
    		return;
        }
    	
    	elementValue = sb.toString();

        // Tested apart from the else-if chain below, but no branch there matches platform, so it
        // only sets the platform.
        if ( localName.equalsIgnoreCase("platform") == true)
        {
        	data.setPlatform(elementValue);
        }
        
    	// An item that lacks a child gets "" at that index, because the buffers are reset after
    	// every item. For example, a qItem with no installPath adds "" to the install path list.
    	if(localName.equalsIgnoreCase("qItem") == true)
    	{
    		data.increaseItemCount();
    		// This is the buffered name field; the endElement parameter is called localName, so
    		// the field is not shadowed here.
    		data.setName(name);
    		data.setDisplayName(displayName);
    		data.setVersion(version);
    		data.setInstallPath(installPath);
    		data.setEnable(enabled);
    		data.setInstalled(installed);
    		data.setStatus(status);
    		fillEmptyString();
    	}
        else if (localName.equalsIgnoreCase("name") == true)
        {
        	name = elementValue;
        }
        else if (localName.equalsIgnoreCase("displayName") == true)
        {
        	displayName = elementValue;
        }
        else if (localName.equalsIgnoreCase("version") == true)
        {
        	version = elementValue;
        }
        else if (localName.equalsIgnoreCase("installPath") == true)
        {
        	installPath = elementValue;
        }
        else if (localName.equalsIgnoreCase("enable") == true)
        {
        	enabled = elementValue;
        }
        else if (localName.equalsIgnoreCase("installed") == true)
        {
        	installed = elementValue;
        }
        else if (localName.equalsIgnoreCase("status") == true)
        {
        	status = elementValue;
        }
        else if (localName.equalsIgnoreCase("processQPKG") == true)
        {
        	data.setProcessQpkg(elementValue);
        }
        else if (localName.equalsIgnoreCase("updateQPKG") == true)
        {
        	data.setUpdateQpkg(elementValue);
        }
        else if (localName.equalsIgnoreCase("downloadPercent") == true)
        {
        	data.setDownloadPercent(elementValue);
        }
        else if (localName.equalsIgnoreCase("updateStatus") == true)
        {
        	data.setUpdateStatus(elementValue);
        }
        else if (localName.equalsIgnoreCase("downloadStatus") == true)
        {
        	data.setDownloadStatus(elementValue);
        }
        
        elementValue = "";
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        sb.append(ch, start, length);
    }

    /**
     * Called after each qItem so that values from one item do not carry over into the next.
     */
    private void fillEmptyString(){
        name        = "";
        displayName = "";
        version     = "";
        installPath = "";
        enabled     = "";
        installed   = "";
        status      = "";
    }
}
