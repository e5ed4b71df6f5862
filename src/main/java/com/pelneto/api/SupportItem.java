package com.pelneto.api;

/**
 * One entry of the support feed: plain text and the link opened on tap.
 */
public class SupportItem {
	private String content;
	private String link;

	/**
	 * Both values are stored as given, with no null check.
	 */
	public SupportItem(String content, String link) {
		this.content = content;
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public String getLink() {
		return link;
	}
}
