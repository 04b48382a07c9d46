/*
 * Envelope whose data field carries the survey response, and which has its own code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

public class BHGetSurveyResponseData extends BHResponse {
    private BHGetSurveyResponse data;

    public BHGetSurveyResponse getData() {
        return data;
    }

    public void setData(final BHGetSurveyResponse surveyData) {
        this.data = surveyData;
    }
}
