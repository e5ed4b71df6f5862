/*
 * Downloads and parses the support XML into a banner string and SupportItem objects, the same way
 * NewsFeed does but with a location in place of the date. loadSupport returns false on a null
 * document or any exception, leaving items with whatever was built before that point.
 */
package com.pelneto.api;

import android.text.Html;

import com.pelneto.NetworkConfig;
import com.pelneto.NetworkUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SupportFeed {
	private ArrayList items = null;
	private Document document;
	private String banner;
	
	public SupportFeed() {
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public String getBanner() {
		return banner;
	}
	
	public boolean loadSupport() {
		try {
			document = NetworkUtils.loadXmlDocument(NetworkConfig.apiBaseUrl + "support.xml");
			if (document == null) {
				return false;
			}
		
			// If there is no banner element, item(0) is null, this throws, and loadSupport returns
			// false.
			banner = document.getElementsByTagName("banner").item(0).getTextContent();
			banner = Html.fromHtml(banner).toString();
			banner = banner.replace('\n', ' ');
			NodeList nList = document.getElementsByTagName("item");
			
			items = new ArrayList();
			
			Node nNode;
			NodeList nNodeList;
			// Kept across items, so an item lacking location or content reuses the previous value.
			String location = "";
			String content = "";
			
			for(int pos = 0; pos < nList.getLength(); pos++) {
				nNode = nList.item(pos);
				
				if(nNode.getNodeType() == Node.ELEMENT_NODE) {
					nNodeList = nNode.getChildNodes();
					
					String value;
					
					// Child 0 is never read, and a child with no text node gets the placeholder
					// text.
					for(int i=1; i < nNodeList.getLength(); i++) {
						try {value = nNodeList.item(i).getChildNodes().item(0).getNodeValue();}
						catch(Exception e) {value = "Information not avaible.";}
						
						if(nNodeList.item(i).getNodeName().equals("content")) content = value;
						if(nNodeList.item(i).getNodeName().equals("location")) location = value;
					}
					
					items.add(new SupportItem(content, location));
				}
			}
			
	    	return true;
		} catch (Exception e) {
			return false;
		}
	}
}
