// Stand-in for the outside core library's kinds of survey question.
package com.microblink.core;

public enum SurveyQuestionType {
    MULTIPLE_CHOICE,
    FREE_TEXT
}
