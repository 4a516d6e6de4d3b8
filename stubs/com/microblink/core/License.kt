// Stand-in for the outside core library's licence request: what a licence server is asked with.
package com.microblink.core

class License private constructor(val fields: Map<String, Any?>) {

    class Builder {
        private val fields = LinkedHashMap<String, Any?>()

        fun name(value: String?) = apply { fields["name"] = value }
        fun token(value: String?) = apply { fields["token"] = value }
        fun type(value: String?) = apply { fields["type"] = value }
        fun idfv(value: String?) = apply { fields["idfv"] = value }
        fun location(value: String?) = apply { fields["location"] = value }
        fun os(value: String?) = apply { fields["os"] = value }
        fun sdkVersion(value: String?) = apply { fields["sdkVersion"] = value }
        fun deviceModel(value: String?) = apply { fields["deviceModel"] = value }
        fun deviceName(value: String?) = apply { fields["deviceName"] = value }
        fun manufacturer(value: String?) = apply { fields["manufacturer"] = value }
        fun androidRelease(value: String?) = apply { fields["androidRelease"] = value }
        fun apiLevel(value: Int) = apply { fields["apiLevel"] = value }
        fun build() = License(fields.toMap())
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
