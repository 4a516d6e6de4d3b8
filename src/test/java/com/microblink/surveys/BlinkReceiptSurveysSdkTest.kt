/*
 * Robolectric tests of how BlinkReceiptSurveysSdk.initialize settles its licence key and client
 * user id from the call and from the app's manifest metadata, and how it reports the outcome. The
 * callback appends each outcome to results, so one list shows how many reports came and of which
 * kind. clientUserId is held by the SDK, not by any test instance, so @Before clears it to keep
 * tests independent.
 */
package com.microblink.surveys

import android.os.Bundle
import com.microblink.core.InitializeCallback
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlinkReceiptSurveysSdkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<String?>()
    private val callback = object : InitializeCallback {
        override fun onComplete() {
            // onComplete adds a fixed marker and onException adds the throwable's message, so
            // successes and failures interleave in call order.
            results += "complete"
        }

        override fun onException(throwable: Throwable) {
            results += throwable.message
        }
    }

    @Before
    fun clearUser() {
        BlinkReceiptSurveysSdk.clientUserId = null
    }

    @Test
    fun keyGivenInTheCallCompletes() {
        BlinkReceiptSurveysSdk.initialize(context, callback, "key-in-code")
        assertEquals(listOf("complete"), results)
        assertEquals("key-in-code", BlinkReceiptSurveysSdk.licenseKey)
    }

    @Test
    fun blankKeyWithoutManifestEntryFails() {
        // A key of one space counts as missing. With no manifest key to fall back on, initialize
        // reports the failure through onException, not by throwing, and never calls onComplete.
        BlinkReceiptSurveysSdk.initialize(context, callback, " ")
        assertEquals(listOf("license key can not be null or empty!"), results)
    }

    @Test
    fun manifestFillsWhatCodeLeftNullAndCodeWins() {
        // Sets manifest meta-data entries on the app's package info through Robolectric's package
        // manager shadow, as a host app's manifest would.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("com.microblink.LicenseKey", "manifest-key")
                putString("com.microblink.ClientUserId", "manifest-user")
            }
        // No key argument is passed, so the manifest key is used. clientUserId is null after
        // @Before, so the manifest user fills it.
        BlinkReceiptSurveysSdk.initialize(context, callback)
        assertEquals("manifest-key", BlinkReceiptSurveysSdk.licenseKey)
        assertEquals("manifest-user", BlinkReceiptSurveysSdk.clientUserId)

        // A user id set in code survives a second initialize, because the manifest only fills an
        // id that is still null.
        BlinkReceiptSurveysSdk.clientUserId = "code-user"
        BlinkReceiptSurveysSdk.initialize(context, callback)
        assertEquals("code-user", BlinkReceiptSurveysSdk.clientUserId)
        assertEquals(listOf("complete", "complete"), results)
    }

    @Test
    fun versionNameAndCodeAreEachTheirOwn() {
        // The expected values are read from resources, so the test holds whatever the version
        // strings contain.
        assertEquals(context.getString(R.string.surveys_version_name), BlinkReceiptSurveysSdk.versionName(context))
        assertEquals(context.getString(R.string.surveys_version_code), BlinkReceiptSurveysSdk.versionCode(context))
    }
}
