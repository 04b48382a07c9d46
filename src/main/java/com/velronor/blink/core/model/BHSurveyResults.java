/*
 * Collects BHSurveyAnswer objects in the order they are added; getAnswers returns the live list
 * itself, so callers' changes show up here.
 */
package com.velronor.blink.core.model;

import java.util.ArrayList;
import java.util.List;

public class BHSurveyResults {

	private List<BHSurveyAnswer> answers = new ArrayList<BHSurveyAnswer>();

	public void addResult(BHSurveyAnswer answer) {
		answers.add(answer);
	}
	
	public List<BHSurveyAnswer> getAnswers() {
		return answers;
	}
	
}
