/*
 * Nested data classes whose fields line up with the JSON body the submit test expects. A
 * question's null answerIds or freeText is absent from that JSON.
 */
package com.microblink.surveys.internal

data class AnsweredSurvey(val body: AnsweredSurveyBody)

data class AnsweredSurveyBody(
    val clientUserId: String,
    val surveyId: Int,
    val questions: List<AnsweredSurveyQuestion>
)

data class AnsweredSurveyQuestion(
    val questionId: Int,
    val answerIds: List<Int?>?,
    val freeText: String? = null
)
