// Stand-in for the outside core library's entry point: it keeps the application context.
package com.microblink.core

import android.content.Context

object BlinkReceiptCoreSdk {
    private var applicationContext: Context? = null

    fun initialize(context: Context) {
        applicationContext = context.applicationContext
    }

    fun applicationContext(): Context? = applicationContext

    fun packageName(context: Context?): String? = context?.packageName
}
