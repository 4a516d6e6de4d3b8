/*
 * Queues an answered survey as one-time WorkManager work for `SubmitSurveyWorker`, with the survey
 * serialized to JSON under "SURVEY_KEY". The work runs only while a network is connected and
 * retries with exponential backoff starting at 5 minutes. If the core context is null, nothing is
 * queued and nothing is reported.
 */
package survey.work

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.internal.SerializationUtils
import com.microblink.logcat.LogcatManager
import com.microblink.surveys.internal.AnsweredSurvey
import com.microblink.surveys.internal.SubmitSurveyWorker
import java.util.concurrent.TimeUnit

internal class SurveyWorkScheduler {
    fun enqueueSurvey(survey: AnsweredSurvey) {
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        BlinkReceiptCoreSdk.applicationContext()?.let {
            try {
                val surveyJson = SerializationUtils.gson.toJson(survey)
                WorkManager.getInstance(it).enqueue(
                    OneTimeWorkRequest.Builder(SubmitSurveyWorker::class.java)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 5, TimeUnit.MINUTES)
                        .setInputData(workDataOf("SURVEY_KEY" to surveyJson)).build()
                )
            } catch (exception: Exception) {
                // Serialization or enqueue errors are logged and not rethrown, so the caller never
                // learns the survey was dropped.
                LogcatManager.event().exception { exception }
            }
        }
    }

}
