/*
 * Plain holder for one page section's title and content text, both null until their setters are
 * called.
 */
package com.velronor.blink.core.model;

public class BHPageSection {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
		this.title = title;
	}

}
