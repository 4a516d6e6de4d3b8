/*
 * Walks through a host app's use of the library. It initializes the SDK, sets the client user id
 * and builds a three-question survey. It then loops on the view model, answering whichever
 * question is current, until done turns true, and finally runs the queued submission.
 */
package com.microblink.surveys

import com.microblink.core.InitializeCallback
import com.microblink.core.Survey
import com.microblink.core.SurveyAnswer
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyQuestionType
import com.microblink.core.SurveyResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A host app's use of the library; start the stand-in survey server first (see README). */
@RunWith(RobolectricTestRunner::class)
class SurveysExample {
    @Test
    fun run() = runBlocking<Unit> {
        val context = TestHost.start()
        BlinkReceiptSurveysSdk.initialize(context, object : InitializeCallback {
            override fun onComplete() = println("initialize: complete")
            override fun onException(throwable: Throwable) = println("initialize: ${throwable.message}")
        }, "example-licence-key")
        println("versionName ${BlinkReceiptSurveysSdk.versionName(context)}, versionCode ${BlinkReceiptSurveysSdk.versionCode(context)}")
        BlinkReceiptSurveysSdk.clientUserId = "example-user"

        // The loop always selects answer index 0, whose next index -1 means no jump. All three
        // questions are therefore asked in order: question 1, then question 2 as free text, then
        // question 3, which is marked last.
        val survey = Survey(
            7, listOf(
                // Its second answer jumps past the free-text question to the last one.
                SurveyQuestion(1, 0, SurveyQuestionType.MULTIPLE_CHOICE, false, listOf(SurveyAnswer(11, -1), SurveyAnswer(12, 2))),
                SurveyQuestion(2, 1, SurveyQuestionType.FREE_TEXT, false, null),
                SurveyQuestion(3, 2, SurveyQuestionType.MULTIPLE_CHOICE, true, listOf(SurveyAnswer(31, null), SurveyAnswer(32, null)))
            )
        )
        val viewModel = SurveyViewModel(SurveyClient(survey))
        // This first next() emits question 1 before the loop. Inside the loop, next() after each
        // record moves the survey on.
        viewModel.next()
        // done turns true only on the next() that follows recording the last question, so the loop
        // body runs once per question asked.
        while (!viewModel.done.value) {
            // Returns the current question at once, because questions replays its latest value.
            val question = viewModel.questions.first()
            val response = if (question.type() == SurveyQuestionType.FREE_TEXT) {
                SurveyResponse(null, "Quick to fill in")
            } else {
                SurveyResponse(listOf(0), null)
            }
            println("question ${question.serverId()} (${question.type()}): answered $response")
            viewModel.client.record(question, response)
            viewModel.next()
        }
        println("done: ${viewModel.done.value}, answers submitted")
        // Shows SUCCEEDED if a SurveyServer is listening at surveys_url. Otherwise it shows
        // ENQUEUED after the first attempt is retried.
        println("survey server's answer: ${TestHost.runSubmittedWork(context).state}")
    }
}
