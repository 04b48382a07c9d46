/*
 * Plain holder of a title and a list of BHPageSection entries; the list is stored and returned as
 * given and is null until set.
 */
package com.velronor.blink.core.model;

import java.util.List;

/**
 * A page of titled sections.
 */
public class BHPage {

	private String title;
	private List<BHPageSection> sections;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<BHPageSection> getSections() {
		return sections;
	}

	public void setSections(List<BHPageSection> sections) {
		this.sections = sections;
	}

}
