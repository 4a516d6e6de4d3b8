/*
 * Test helpers that install a test WorkManager with a synchronous executor on the Robolectric
 * application. They find the first ENQUEUED work and run it by marking its constraints met. Both
 * lookups go through poll, which idles the main looper and retries up to 1000 times, 10 ms apart,
 * about ten seconds in all, before failing with AssertionError.
 */
package com.microblink.surveys

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host app's part under Robolectric: WorkManager, and the test driver standing in for the network. */
object TestHost {
    fun start(): Context {
        val context = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        return context
    }

    fun enqueuedSurvey(context: Context): UUID = poll {
        // Any ENQUEUED work matches, not only a survey submission. If several are queued,
        // firstOrNull picks one of them.
        WorkManager.getInstance(context).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
            .firstOrNull()?.id
    }

    /** Marks the enqueued survey's network met and gives its state after the first run. */
    fun runSubmittedWork(context: Context): WorkInfo {
        val id = enqueuedSurvey(context)
        // Work whose constraints are not met stays ENQUEUED, so this is what lets the worker run
        // at all.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(id)
        return poll {
            // Plain ENQUEUED before the first run is skipped. A run counts as seen once the state
            // is finished, or ENQUEUED again with at least one attempt, which is what a retry
            // leaves.
            WorkManager.getInstance(context).getWorkInfoById(id).get()
                ?.takeIf { it.state.isFinished || it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 }
        }
    }

    private fun <T> poll(value: () -> T?): T {
        repeat(1000) {
            // Runs anything posted to the main thread before value is read.
            shadowOf(Looper.getMainLooper()).idle()
            // return here leaves poll itself, not just the repeat lambda.
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
