// Stand-in for the outside core library's executors: one background pool for I/O.
package com.microblink.core.internal

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ExecutorSupplier private constructor() {
    private val io: Executor = Executors.newCachedThreadPool()

    fun io() = io

    companion object {
        private val instance = ExecutorSupplier()

        fun getInstance() = instance
    }
}
