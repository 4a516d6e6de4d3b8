// Stand-in for the outside core library's callback of an initialisation.
package com.microblink.core

interface InitializeCallback {
    fun onComplete()

    fun onException(throwable: Throwable)
}
