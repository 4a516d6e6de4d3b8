// Stand-in for the licence server: it always refuses, with no token, whatever it is asked.
package com.microblink.core.internal.services

import com.microblink.core.License

class LicenseServiceImpl {
    fun checkLicense(license: License) = Response()

    class Response {
        fun success() = false
        fun token(): String? = null
        fun id(): String? = null
    }
}
