/*
 * Holds the state a survey screen shares with the flow logic: the SurveyClient that keeps the
 * recorded answers, the one-slot replaying questions flow and the done flag. next() hands the
 * whole view model to a new SurveyQuestionFlow on every call.
 */
package com.microblink.surveys

import com.microblink.core.SurveyQuestion
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import survey.flow.SurveyQuestionFlow

class SurveyViewModel(val client: SurveyClient) {
    /** Replays the current question to a screen that starts collecting late. */
    val questions = MutableSharedFlow<SurveyQuestion>(replay = 1)
    val done = MutableStateFlow(false)

    /**
     * Emits the next question, or submits the answers and sets done once the survey is over. A
     * screen calls it once for the first question and again after each client.record().
     */
    suspend fun next() {
        // Nothing is kept between calls here. A fresh SurveyQuestionFlow gets this view model, and
        // with it the client, questions and done, so all progress lives in those three.
        SurveyQuestionFlow(this).performAction()
    }
}
