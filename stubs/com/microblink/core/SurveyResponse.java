// Stand-in for the outside core library's response to a question: indexes of the chosen answers, or free text.
package com.microblink.core;

import java.util.List;

public record SurveyResponse(List<Integer> answersSelected, String freeText) {
}
