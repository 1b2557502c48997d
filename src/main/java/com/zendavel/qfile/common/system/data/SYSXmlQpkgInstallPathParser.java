/*
 * Builds one install-path record from a SAX stream: opening a plugins element creates the record,
 * and each closing tag passes the text gathered since the latest opening tag to it. The
 * internalName and platformID values are kept in fields so that a later location element can be
 * filed under that package and platform. Call getXMLData after parsing; it returns null if no
 * plugins element was seen.
 */
package com.zendavel.qfile.common.system.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQpkgInstallPathParser extends DefaultHandler
{
 	String                      elementValue  = null;  	
    /**
     * Cleared at every startElement and filled by characters, so at endElement it holds only the
     * text that followed the most recent opening tag.
     */
    StringBuffer	            sb                =     new StringBuffer();
    private String              mCurrentStation   =     "";
    private String              mCurrentPlatform  =     "";
    public  SYSXmlQpkgInstallPath     data              =     null;
    
    public SYSXmlQpkgInstallPath getXMLData(){ return data;}
    
    public SYSXmlQpkgInstallPathParser()
    {
    }
    
    @Override
    public void startElement(String s, String name, String qname, Attributes attributes ) throws SAXException	
    {
    	sb.delete( 0, sb.length() );

    	// A second plugins element replaces the record, and what was gathered before is dropped.
    	if(name.equals("plugins")){
    		data = new SYSXmlQpkgInstallPath();
    	}
    }
    
    @Override
    public void endElement(String s, String name, String element) throws SAXException
    {   
    	// Tags that close before plugins opens are skipped.
    	if(data == null){
    		return;
        }
    	
    	elementValue = sb.toString();
    	
    	if (name.equalsIgnoreCase("internalName") == true)
    	{
    		mCurrentStation = elementValue;
    		
    		// Each internalName raises the item count and pushes a volume select of "0" and an
    		// empty version, which is why the version and volumeSelect branches below call the
    		// matching remove method before setting the parsed value.
    		data.setQpkgname(mCurrentStation);
    		data.increaseItemCount();
    		data.setVolumeSelect("0");
    		data.setVersion("");
    	}
    	else if(name.equalsIgnoreCase("platformID") == true)
    	{	
    		mCurrentPlatform = elementValue;
    	}
    	else if(name.equalsIgnoreCase("name") == true)
    	{
    		data.setDisplayName(elementValue);
    	}
		else if(name.equalsIgnoreCase("version") == true)
		{
			data.removeVersion();
			data.setVersion(elementValue);
		}
		else if(name.equalsIgnoreCase("volumeSelect") == true)
		{
			data.removeVolumeSelect();
			data.setVolumeSelect(elementValue);
		}
    	else if(name.equalsIgnoreCase("location") == true)
    	{
    		// Both values carry over between items: after internalName A, platformID P and
    		// location L1, a later internalName B followed by location L2 files L2 under B with
    		// platform P. A location seen before both are set is ignored.
    		if(!mCurrentStation.equals("") && !mCurrentPlatform.equals(""))
    		{
    			SYSXmlQpkgInstallInfo currentInfo = new SYSXmlQpkgInstallInfo();
    			currentInfo.setPlatformID(mCurrentPlatform);
    			currentInfo.setLocation(elementValue);
    			data.setInstallInfo(mCurrentStation, currentInfo);
    		}
    	}
    	
    	elementValue = "";
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        sb.append(ch, start, length);
    }
}
