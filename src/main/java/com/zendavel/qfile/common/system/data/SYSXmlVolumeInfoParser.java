/*
 * Reads a SAX stream of volume data into a SYSXmlVolumeInfo, which is created when QDocRoot opens.
 * Each closing tag takes the text gathered since the latest opening tag and passes it to the
 * setter chosen by a case-insensitive name test. List tags append, scalar tags overwrite, and
 * unrecognised tags are ignored. getXMLData returns null until QDocRoot has opened.
 */
package com.zendavel.qfile.common.system.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlVolumeInfoParser extends DefaultHandler 
{
 	String                  elementValue  = null;  	
    /**
     * Cleared at every start tag. At a container's close it holds only the last child's text and
     * any text after it, which the row branch does not use.
     */
    StringBuffer	        sb            = new StringBuffer();
	
    public  SYSXmlVolumeInfo      data    = null;
    
    public SYSXmlVolumeInfo getXMLData(){ return data;}
    
    public SYSXmlVolumeInfoParser()
    {
    }

    @Override
    public void startElement(String s, String name, String qname, Attributes attributes ) throws SAXException
    {
    	sb.delete(0, sb.length());
    	// A second QDocRoot replaces the result and drops what was gathered.
    	if(name.equals("QDocRoot")){
    		data = new SYSXmlVolumeInfo();
    	}
    }

    @Override
    public void endElement(String s, String name, String element) throws SAXException
    {     	
    	// Tags that close before QDocRoot opens are skipped.
    	if(data == null){
    		return;
        }

    	elementValue = sb.toString();
        
    	// Row only counts. Its values come from its child tags, which close before it does.
    	if(name.equalsIgnoreCase("row") == true)
    	{
    		data.increaseItemCount();
    	}
        else if(name.equalsIgnoreCase("vol_label") == true)
        {
            data.setVolumeLabel(elementValue);
        }
        else if(name.equalsIgnoreCase("vol_no") == true)
        {
        	data.setVolumeNo(elementValue);
        }
		else if(name.equalsIgnoreCase("vol_status") == true)
		{
			data.setVolumeStatus(elementValue);
		}
    	else if(name.equalsIgnoreCase("lv_threshold") == true)
    	{
    		data.setLvThreshold(elementValue);
    	}
    	else if(name.equalsIgnoreCase("encryptfs_bool") == true)
    	{
    		data.setEncryptfs_bool(elementValue);
    	}
    	else if(name.equalsIgnoreCase("encryptfs_active_bool") == true)
    	{
    		data.setEncryptfs_active_bool(elementValue);
    	}
    	else if(name.equalsIgnoreCase("encryptfs_key_flag") == true)
    	{
    		data.setEncryptfs_key_flag(elementValue);
    	}
        else if(name.equalsIgnoreCase("lock_progress") == true)
        {
            data.setLock_progress(elementValue);
        }
        else if(name.equalsIgnoreCase("unlock_progress") == true)
        {
            data.setUnlock_progress(elementValue);
        }
        else if(name.equalsIgnoreCase("pool_volume") == true)
        {
            data.setPool_volume(elementValue);
        }
        else if(name.equalsIgnoreCase("poolID") == true)
        {
            data.setPoolID(elementValue);
        }
        else if(name.equalsIgnoreCase("pool_type") == true)
        {
            data.setPool_type(elementValue);
        }
        else if(name.equalsIgnoreCase("pool_vjbod") == true)
        {
            data.setPool_vjbod(elementValue);
        }
        else if(name.equalsIgnoreCase("capacity_bytes") == true)
        {
            data.setCapacity_bytes(elementValue);
        }
        else if(name.equalsIgnoreCase("freesize_bytes") == true)
        {
            data.setFreesize_bytes(elementValue);
        }
        else if(name.equalsIgnoreCase("allocated_bytes") == true)
        {
            data.setAllocated_bytes(elementValue);
        }
        else if(name.equalsIgnoreCase("vol_label") == true)
        {
            data.setVol_label(elementValue);
        }
        else if(name.equalsIgnoreCase("used_type") == true)
        {
            data.setUsed_type(elementValue);
        }
        // Clears the value before the next tag. The buffer itself is cleared only at the next
        // start tag.
        elementValue = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        sb.append(ch, start, length);
    }
}
