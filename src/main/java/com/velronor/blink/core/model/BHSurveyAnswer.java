package com.velronor.blink.core.model;

/**
 * Answer kept in BHSurveyResults; no member is read yet.
 */
public class BHSurveyAnswer {
}
