// Stand-in for the outside core library's device id: a random id kept for this install.
package com.microblink.core.internal

import android.content.Context
import java.util.UUID

object Devices {
    fun idfv(context: Context): String {
        val preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        return preferences.getString("idfv", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("idfv", it).apply() }
    }
}
