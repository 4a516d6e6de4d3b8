// Stand-in for the outside core library's access token, which a licence server grants.
package com.microblink.core

data class AccessToken(val id: String?, val token: String)
