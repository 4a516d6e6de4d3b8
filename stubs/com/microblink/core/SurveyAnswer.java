// Stand-in for the outside core library's answer of a question; a null or -1 next index means no jump.
package com.microblink.core;

public record SurveyAnswer(int serverId, Integer nextQuestionIndex) {
}
