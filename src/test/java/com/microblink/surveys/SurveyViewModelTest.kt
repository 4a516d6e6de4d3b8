/*
 * Checks the view model's two-step cycle on a one-question survey. The first next() emits the
 * question and leaves done false. After an answer is recorded, the second next() sets done and the
 * submission is enqueued.
 */
package com.microblink.surveys

import com.microblink.core.Survey
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyQuestionType
import com.microblink.core.SurveyResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyViewModelTest {
    @Test
    fun emitsTheFirstQuestionThenSubmitsAndIsDone() = runBlocking<Unit> {
        val context = TestHost.start()
        BlinkReceiptSurveysSdk.initialize(context, null, "test-key")
        val first = SurveyQuestion(1, 0, SurveyQuestionType.FREE_TEXT, true, null)
        val viewModel = SurveyViewModel(SurveyClient(Survey(3, listOf(first))))

        viewModel.next()
        // replay is 1, so replayCache holds the one emitted question without any collector
        // running.
        assertEquals(listOf(first), viewModel.questions.replayCache)
        assertFalse(viewModel.done.value)

        viewModel.client.record(first, SurveyResponse(null, "answer"))
        viewModel.next()
        assertTrue(viewModel.done.value)
        // enqueuedSurvey throws AssertionError if no ENQUEUED work appears in time, so this line
        // is the test's check that the submission was scheduled.
        TestHost.enqueuedSurvey(context)
    }
}
