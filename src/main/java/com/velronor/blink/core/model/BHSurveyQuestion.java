package com.velronor.blink.core.model;

/**
 * Question of the "survey" list; no member is read yet.
 */
public class BHSurveyQuestion {
}
