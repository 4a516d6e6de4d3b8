// Stand-in for the outside core library's serialisation helpers.
package com.microblink.core.internal

import com.google.gson.Gson

object SerializationUtils {
    val gson = Gson()
}
