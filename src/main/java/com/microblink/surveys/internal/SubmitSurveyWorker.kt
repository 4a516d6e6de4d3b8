/*
 * A WorkManager job that sends one answered survey. doWork reads the JSON string from the job's
 * input data and submit POSTs it to the URL in the surveys_url string resource. The reply maps to
 * a SurveyResult, and that result picks the job's Result. Only a 2xx status counts as success; any
 * other status, or an IOException (which is logged first), makes the job retry.
 */
package com.microblink.surveys.internal

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.microblink.logcat.LogcatManager
import com.microblink.surveys.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * POSTs the answered survey's JSON to the survey server; an error is retried with the
 * scheduler's backoff.
 */
class SubmitSurveyWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Missing input can never be sent, so failure() ends the job for good instead of
        // scheduling another attempt the way retry() does.
        val surveyJson = inputData.getString("SURVEY_KEY") ?: return Result.failure()
        return if (submit(surveyJson) == SurveyResult.Success.INSTANCE) Result.success() else Result.retry()
    }

    private fun submit(surveyJson: String): SurveyResult = try {
        val connection = URL(applicationContext.getString(R.string.surveys_url))
            .openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(surveyJson.toByteArray()) }
        // For example, 204 gives Success. A 301, 400 or 500 gives Error and leads to a retry.
        if (connection.responseCode in 200..299) SurveyResult.Success.INSTANCE else SurveyResult.Error.INSTANCE
    } catch (exception: IOException) {
        LogcatManager.event().exception { exception }
        SurveyResult.Error.INSTANCE
    }
}
