// Stand-in for the outside logging library: events go to android.util.Log.
package com.microblink.logcat

import android.util.Log

object LogcatManager {
    private const val TAG = "Surveys"

    fun event() = this

    fun debug(message: () -> String) {
        Log.d(TAG, message())
    }

    fun exception(throwable: () -> Throwable) {
        val exception = throwable()
        Log.e(TAG, exception.message, exception)
    }
}
