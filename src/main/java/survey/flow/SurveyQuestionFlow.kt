/*
 * Advances the survey by one step: if the client reports the last recorded question as final, it
 * submits and sets `done`; otherwise it emits the next question.
 */
package survey.flow

import com.microblink.surveys.SurveyViewModel

internal class SurveyQuestionFlow(
    private val viewModel: SurveyViewModel
) {

    suspend fun performAction() {
        val question = viewModel.client.next()
        if (viewModel.client.over()) {
            viewModel.client.submit()
            // All done
            viewModel.done.value = true
        } else {
            // A null next question while not over emits nothing.
            question?.let {
                viewModel.questions.emit(it)
            }
        }
    }
}
