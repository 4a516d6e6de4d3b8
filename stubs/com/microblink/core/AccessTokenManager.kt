// Stand-in for the outside core library's access token store: the context's SharedPreferences.
package com.microblink.core

import android.content.Context
import android.content.SharedPreferences

class AccessTokenManager private constructor(private val preferences: SharedPreferences) {

    fun loadAccessToken(): AccessToken? =
        preferences.getString(TOKEN, null)?.let { AccessToken(preferences.getString(ID, null), it) }

    fun hasAccessToken(): Boolean = loadAccessToken() != null

    fun currentAccessToken(accessToken: AccessToken) {
        preferences.edit().putString(ID, accessToken.id).putString(TOKEN, accessToken.token).apply()
    }

    companion object {
        private const val ID = "id"
        private const val TOKEN = "token"

        fun getInstance(context: Context?) = AccessTokenManager(
            checkNotNull(context).getSharedPreferences("access_token", Context.MODE_PRIVATE)
        )
    }
}
