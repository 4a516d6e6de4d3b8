/*
 * Steps through a `Survey` one question at a time. `record` stores a response and pushes its
 * question onto a history stack, and `next` picks the following question from the jump indices of
 * the last recorded question's selected answers. `over` reports whether that last question is
 * final. `submit` turns the recorded responses into server ids and hands them to
 * `SurveyWorkScheduler` on a background coroutine. Until something is recorded, `next` returns the
 * first question.
 */
package com.microblink.surveys

import com.microblink.core.Survey
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyQuestionType
import com.microblink.core.SurveyResponse
import com.microblink.surveys.internal.AnsweredSurvey
import com.microblink.surveys.internal.AnsweredSurveyBody
import com.microblink.surveys.internal.AnsweredSurveyQuestion
import survey.work.AnswerMapper
import survey.work.SurveyWorkScheduler
import java.util.LinkedHashMap
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SurveyClient(
    private val survey: Survey
) {

    /**
     * The top is the most recently recorded question; recording the same question again pushes it
     * again.
     */
    private val history = Stack<SurveyQuestion>()
    /**
     * Keeps first-recorded order. Recording a question again replaces its response but keeps its
     * position.
     */
    private val answers = LinkedHashMap<SurveyQuestion, SurveyResponse>()
    private val answerMapper = AnswerMapper()
    private val scope = CoroutineScope(Dispatchers.Default)
    private val workScheduler = SurveyWorkScheduler()


    fun record(question: SurveyQuestion, response: SurveyResponse) {
        history.push(question)
        answers[question] = response
    }

    fun next(): SurveyQuestion? {
        val questions = survey.questions() ?: return null
        if (questions.isEmpty()) return null
        // Selections are scanned in order, and the last one whose jump is not -1 wins. For
        // example, with selections [0, 2], where answer 0 jumps to 3 and answer 2 has -1, the
        // result is 3. If no selection jumps, the result is `myIndex() + 1`.
        val index = if (history.isEmpty()) 0 else {
            val prevQuestion = history.peek()
            if (prevQuestion.lastQuestion()) {
                -1
            } else {
                var nextIndex = -1

                answers[prevQuestion]?.answersSelected()?.let {
                    it.forEach { selectedAnswerIndex ->
                        val nextIndexOfThisAnswer = prevQuestion.answers()
                            ?.get(selectedAnswerIndex)
                            ?.nextQuestionIndex()

                        if (nextIndexOfThisAnswer != null && nextIndexOfThisAnswer.toInt() != -1) {
                            nextIndex = nextIndexOfThisAnswer.toInt()
                        }
                    }
                }
                // No answer points elsewhere, so continue with the following question
                if (nextIndex == -1) {
                    nextIndex = prevQuestion.myIndex() + 1
                }

                nextIndex
            }

        }
        // A -1 (last question) or an index past the list gives null.
        return if (index == -1 || index >= questions.size) null else questions[index]
    }

    /**
     * Returns false before anything is recorded.
     */
    fun over(): Boolean {
        if (history.isNotEmpty()) {
            val lastQuestion = history.peek()
            return lastQuestion.lastQuestion()
        }
        return false
    }

    /**
     * Returns before the work is enqueued. Multiple-choice selections are mapped from indices to
     * answer server ids; every other type sends its free text. A missing `clientUserId` is sent as
     * "".
     */
    fun submit() {
        scope.launch {
            val answeredSurveyQuestions = answers.map { (question, response) ->
                // submitted question
                if (question.type() == SurveyQuestionType.MULTIPLE_CHOICE) {
                    //  MultipleChoice Question.
                    AnsweredSurveyQuestion(
                        question.serverId(),
                        response.answersSelected()?.map { answerSelected ->
                            question.answers()?.get(answerSelected)?.serverId()
                        }
                    )
                } else {
                    //  FreeText Question.
                    AnsweredSurveyQuestion(question.serverId(), null, response.freeText())
                }
            }

            val answeredSurveyBody = AnsweredSurveyBody(
                BlinkReceiptSurveysSdk.clientUserId ?: "",
                survey.serverId(),
                answeredSurveyQuestions
            )

            val answeredSurvey = AnsweredSurvey(answeredSurveyBody)
            workScheduler.enqueueSurvey(answeredSurvey)
        }
    }

    companion object
}
