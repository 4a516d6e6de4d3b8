// Stand-in for the outside core library's survey question; answers() is null for free text.
package com.microblink.core;

import java.util.List;

public record SurveyQuestion(
        int serverId, int myIndex, SurveyQuestionType type, boolean lastQuestion, List<SurveyAnswer> answers) {
}
