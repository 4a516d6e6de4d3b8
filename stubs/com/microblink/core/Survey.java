// Stand-in for the outside core library's survey model: a survey and its questions.
package com.microblink.core;

import java.util.List;

public record Survey(int serverId, List<SurveyQuestion> questions) {
}
