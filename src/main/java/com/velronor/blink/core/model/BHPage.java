package com.velronor.blink.core.model;

import java.util.List;

/**
 * The sections list is set through setQuestions, since no setSections exists.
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

	public void setQuestions(List<BHPageSection> sections) {
		this.sections = sections;
	}

}
