// Stand-in for the outside security library's licence state. It cannot read the maker's key
// formats: check() reports V1 and info().key() gives back the key it was last given. It grants nothing.
package com.microblink.security

object LicenseStateManager {
    private val state = State()

    fun license() = state

    class State {
        private var key: String? = null

        fun check(key: String): LicenseType {
            this.key = key
            return LicenseType.V1()
        }

        fun info() = Info(key)
    }

    class Info(private val key: String?) {
        fun key() = key
    }
}
