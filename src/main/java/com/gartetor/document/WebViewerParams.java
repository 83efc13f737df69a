/*
 * Carries a page's url, title and useClientTool value as one Serializable object, so it can be
 * passed as an intent extra.
 */
package com.gartetor.document;

import java.io.Serializable;

/** What a web page viewer shows. */
public class WebViewerParams implements Serializable {
	private String url;
	private String title;
	private int useClientTool;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}
}
