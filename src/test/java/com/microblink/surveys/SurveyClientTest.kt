/*
 * Unit tests of the path SurveyClient takes through a survey. next() gives the first question
 * before any answer is recorded. After that, the next question comes from the recorded answers'
 * jumps, and over() reports whether the survey has ended.
 */
package com.microblink.surveys

import com.microblink.core.Survey
import com.microblink.core.SurveyAnswer
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyQuestionType
import com.microblink.core.SurveyResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SurveyClientTest {
    /**
     * question(i, jumps...) builds a question with server id 100 + i at index i. It has one answer
     * per jump, and each answer's server id is its position.
     */
    private fun question(index: Int, vararg next: Int?, last: Boolean = false) = SurveyQuestion(
        100 + index, index, SurveyQuestionType.MULTIPLE_CHOICE, last, next.mapIndexed { answer, jump -> SurveyAnswer(answer, jump) }
    )

    /**
     * Question 0's answers jump to 2, 3 and -1. Question 1 has one answer with no jump, question 2
     * is marked last, and question 3's only answer jumps to -1.
     */
    private val questions = listOf(question(0, 2, 3, -1), question(1, null), question(2, 1, last = true), question(3, -1))
    private val client = SurveyClient(Survey(1, questions))

    private fun answer(index: Int, vararg selected: Int) = client.record(questions[index], SurveyResponse(selected.toList(), null))

    @Test
    fun firstQuestionComesBeforeAnyAnswer() {
        assertEquals(questions[0], client.next())
        assertFalse(client.over())
    }

    @Test
    fun selectedAnswersJumpAndTheLastJumpWins() {
        answer(0, 0)
        assertEquals(questions[2], client.next())
        // The selected answers 0, 1 and 2 jump to 2, 3 and -1. The result is question 3, so -1
        // counts as no jump and the last real jump wins.
        answer(0, 0, 1, 2)
        assertEquals(questions[3], client.next())
    }

    @Test
    fun noJumpGoesToMyIndexPlusOne() {
        // Answer 2 jumps to -1, which means no jump, so next is 0 + 1 = 1. Question 1's null jump
        // likewise gives 1 + 1 = 2.
        answer(0, 2)
        assertEquals(questions[1], client.next())
        answer(1, 0)
        assertEquals(questions[2], client.next())
    }

    @Test
    fun lastQuestionOrAnIndexPastTheEndEndsTheWalk() {
        // Question 2 is marked last, so next() is null and over() is true.
        answer(2, 0)
        assertNull(client.next())
        assertTrue(client.over())
        // Question 3's -1 gives 3 + 1 = 4, which is past the end of the list, so next() is null as
        // well. over() turns false again, so reaching the end of the list does not count as over;
        // only a last question does.
        answer(3, 0)
        assertNull(client.next())
        assertFalse(client.over())
    }
}
