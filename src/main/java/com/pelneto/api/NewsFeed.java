/*
 * Downloads and parses the news XML into a banner string and a list of NewsItem objects. loadNews
 * does the request and the parsing in one call. It returns false on a null document or any
 * exception, after which getItems and getBanner return whatever was set up to that point.
 */
package com.pelneto.api;

import android.text.Html;

import com.pelneto.NetworkConfig;
import com.pelneto.NetworkUtils;
import com.pelneto.logging.DebugLogger;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsFeed {
	private ArrayList items = null;
	private Document document;
	private String banner;
	
	public NewsFeed() {
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public String getBanner() {
		return banner;
	}
	
	public boolean loadNews() {
		try {
			DebugLogger.getInstance().log("Creating news from URL: " + NetworkConfig.apiBaseUrl + "news.xml");
			document = NetworkUtils.loadXmlDocument(NetworkConfig.apiBaseUrl + "news.xml");
			if (document == null) {
				return false;
			}
		
			// The banner is the first banner element's text with HTML removed and newlines turned
			// into spaces; if no banner element exists this throws, and loadNews returns false.
			banner = document.getElementsByTagName("banner").item(0).getTextContent();
			banner = Html.fromHtml(banner).toString();
			banner = banner.replace('\n', ' ');
			NodeList nList = document.getElementsByTagName("item");
			
			items = new ArrayList();
			
			Node nNode;
			NodeList nNodeList;
			// Declared outside the loop, so an item lacking a date or content reuses the previous
			// item's value.
			String date = "";
			String content = "";
			
			for(int pos = 0; pos < nList.getLength(); pos++) {
				nNode = nList.item(pos);
				
				if(nNode.getNodeType() == Node.ELEMENT_NODE) {
					nNodeList = nNode.getChildNodes();
					
					String value;
					
					// Starts at child 1, so the first child node is never read; a child without
					// text gets the placeholder.
					for(int i=1; i < nNodeList.getLength(); i++) {
						try {value = nNodeList.item(i).getChildNodes().item(0).getNodeValue();}
						catch(Exception e) {value = "Information not avaible.";}
						
						if(nNodeList.item(i).getNodeName().equals("content")) content = value;
						if(nNodeList.item(i).getNodeName().equals("date")) date = value;
					}
					
					// NewsItem parses the date as a number, so the placeholder or any other
					// non-numeric date throws and loadNews returns false.
					items.add(new NewsItem(date, content));
				}
			}
			
	    	return true;
		} catch (Exception e) {
			return false;
		}
	}
}
