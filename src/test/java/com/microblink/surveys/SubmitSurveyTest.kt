/*
 * End-to-end tests of submitting answers. A client records one multiple-choice and one free-text
 * answer, then submit() enqueues work. TestHost then lets the test WorkManager run that work,
 * either against a local SurveyServer or with nothing listening.
 */
package com.microblink.surveys

import androidx.work.WorkInfo
import com.microblink.core.Survey
import com.microblink.core.SurveyAnswer
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyQuestionType
import com.microblink.core.SurveyResponse
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import survey.server.SurveyServer

@RunWith(RobolectricTestRunner::class)
class SubmitSurveyTest {
    /**
     * Sets up the synchronous test WorkManager before any work is enqueued.
     */
    private val context = TestHost.start()

    private fun submitAnswers() {
        BlinkReceiptSurveysSdk.initialize(context, null, "test-key")
        BlinkReceiptSurveysSdk.clientUserId = "user-7"
        // Answers 21 and 22 sit at indexes 0 and 1. The response indexes [0, 1] below therefore
        // become answerIds [21, 22] in the expected JSON.
        val choice = SurveyQuestion(11, 0, SurveyQuestionType.MULTIPLE_CHOICE, false, listOf(SurveyAnswer(21, null), SurveyAnswer(22, null)))
        val text = SurveyQuestion(12, 1, SurveyQuestionType.FREE_TEXT, true, null)
        val client = SurveyClient(Survey(5, listOf(choice, text)))
        client.record(choice, SurveyResponse(listOf(0, 1), null))
        client.record(text, SurveyResponse(null, "fine"))
        client.submit()
    }

    @Test
    fun recordedAnswersReachTheSurveyServer() {
        // The server binds the host and port in surveys_url itself, so the worker's POST reaches
        // it. stop in finally frees the port for the other test.
        val server = SurveyServer(context.getString(R.string.surveys_url))
        try {
            submitAnswers()
            assertEquals(WorkInfo.State.SUCCEEDED, TestHost.runSubmittedWork(context).state)
            // Null fields do not appear: question 11 has no freeText and question 12 has no
            // answerIds. The key order follows the declared fields of the AnsweredSurvey classes.
            assertEquals(
                """{"body":{"clientUserId":"user-7","surveyId":5,"questions":[""" +
                    """{"questionId":11,"answerIds":[21,22]},{"questionId":12,"freeText":"fine"}]}}""",
                server.received.poll(5, TimeUnit.SECONDS)
            )
        } finally {
            server.stop()
        }
    }

    @Test
    fun withNoServerTheWorkIsRetried() {
        // Nothing listens at surveys_url, so opening the connection throws an IOException. The
        // worker then returns retry, and the work is ENQUEUED again after one attempt.
        submitAnswers()
        val work = TestHost.runSubmittedWork(context)
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(1, work.runAttemptCount)
    }
}
