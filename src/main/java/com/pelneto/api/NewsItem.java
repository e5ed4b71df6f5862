/*
 * Holds one news entry, turning a date in seconds into a day string and rewriting relative links
 * and a script mail call in the content.
 */
package com.pelneto.api;

import java.sql.Date;

public class NewsItem {
	private String date;
	private String content;
	
	public NewsItem(String date, String content) {
		// Seconds become milliseconds, and a non-numeric date throws NumberFormatException;
		// java.sql.Date.toString then gives yyyy-mm-dd, dropping the time of day.
		Date dt = new Date(Long.parseLong(date) * 1000);
		this.date = dt.toString();
		this.content = content;
		this.content = this.content.replace("<a href=\"/", "<a href=\"http://radio.example/");
		this.content = this.content.replace("javascript:SendMail('dj')", "mailto:dj@radio.example");
	}
	
	public String getContent() {
		return content;
	}
	
	public String getDate() {
		return date;
	}
}
