/*
 * Holds the list of survey questions sent by the server.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.BHSurveyQuestion;

import java.util.List;

public class BHGetSurveyResponse extends BHResponse {
    /**
     * The JSON key is survey, not surveyQuestions. Because the annotation fixes the key, the field
     * can be renamed without breaking the mapping.
     */
    @SerializedName("survey")
    private List<BHSurveyQuestion> surveyQuestions;

    public List<BHSurveyQuestion> getSurveyQuestions() {
        return surveyQuestions;
    }

    public void setSurveyQuestions(final List<BHSurveyQuestion> surveyQuestions) {
        this.surveyQuestions = surveyQuestions;
    }
}
