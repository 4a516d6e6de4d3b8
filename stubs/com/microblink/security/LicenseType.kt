// Stand-in for the outside security library's kinds of licence key.
package com.microblink.security

sealed class LicenseType {
    class V1 : LicenseType()

    object V2 : LicenseType()
}
