/*
 * Holds a URL and a description set once by the constructor; no method changes them afterward, and
 * either may be null.
 */
package moh.broker.utils;

public class AppListItem {
	private String url = null;
	private String desc = null;
	
	public AppListItem(String url, String description) {
		this.url = url;
		this.desc = description;
	}
	
	public String getDescription() {
		return desc;
	}

	public String getURL() {
		return url;
	}
}
