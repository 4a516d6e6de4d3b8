/*
 * Sets up the surveys SDK by resolving a license key and a client user id, from the arguments or
 * else from manifest meta-data, and checking that key. It then loads any stored access token and
 * asks the license service for one if none is stored. `initialize` is synchronized and may be
 * called again: each call with a usable key reloads the token, calls the license service and
 * reports completion. `callLicenseService` sends the resolved `licenseKey`, and
 * `SurveyClient.submit` reads `clientUserId` when answers are sent.
 */
package com.microblink.surveys

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Keep
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.microblink.core.AccessToken
import com.microblink.core.AccessTokenManager
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.InitializeCallback
import com.microblink.core.License
import com.microblink.core.internal.Devices
import com.microblink.core.internal.ExecutorSupplier
import com.microblink.core.internal.services.LicenseServiceImpl
import com.microblink.logcat.LogcatManager
import com.microblink.security.LicenseStateManager
import com.microblink.security.LicenseType

@Keep
object BlinkReceiptSurveysSdk {
    /**
     * Set true once a key passes both checks and set false whenever `initialize` exits for a
     * missing key. It only picks which of the two success branches runs.
     */
    @Volatile
    private var sdkInitialized: Boolean = false

    /**
     * The host can set this. `initialize` fills it from the "com.microblink.ClientUserId"
     * meta-data only while it is still null, so a value set before `initialize` wins.
     */
    @JvmStatic
    @get:JvmName("clientUserId")
    @set:JvmName("clientUserId")
    var clientUserId: String? = null

    /**
     * Holds the key passed in, the manifest key, or, for V2 licenses, the key read from the
     * license info.
     */
    @JvmStatic
    @get:JvmName("licenseKey")
    var licenseKey: String? = null
        private set

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun initialize(
        context: Context,
        complete: InitializeCallback? = null,
        license: String? = null
    ) {
        // The core SDK is initialized first because every later step calls
        // `BlinkReceiptCoreSdk.applicationContext()`.
        BlinkReceiptCoreSdk.initialize(context.applicationContext)
        // This overwrites any earlier key, even with null, so a later call without a license falls
        // back to the manifest value.
        licenseKey = license
        val app: ApplicationInfo? = try {
            // API 33 (TIRAMISU) and later take the `ApplicationInfoFlags` overload; older releases
            // take the int flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            }
        } catch (exception: Exception) {
            // If the lookup fails, the error is logged and `app` is null, so the meta-data
            // fallback is skipped.
            LogcatManager.event().exception { exception }
            null
        }

        app?.let {

            // Values already present take precedence over meta-data.
            if (clientUserId == null) {
                it.metaData?.getString("com.microblink.ClientUserId")?.let { userId ->
                    clientUserId = userId
                }
            }

            if (licenseKey == null) {
                it.metaData?.getString("com.microblink.LicenseKey")?.let { key ->
                    licenseKey = key
                }
            }
        }

        // With a blank key, the stored token is still loaded, but no license call is made and the
        // callback receives an exception.
        if (licenseKey.isNullOrBlank()) {
            AccessTokenManager.getInstance(BlinkReceiptCoreSdk.applicationContext())
                .loadAccessToken()
            sdkInitialized = false
            complete?.onException(Throwable("license key can not be null or empty!"))
            return
        }

        val userLicense = LicenseStateManager.license()
        // `checkNotNull` cannot fail here because of the check above. V1 keys are kept as given.
        when (userLicense.check(checkNotNull(licenseKey) { "license key can not be null or empty!" })) {
            is LicenseType.V1 -> {

                LogcatManager.event().debug { "license type (V1)" }
            }

            LicenseType.V2 -> {

                LogcatManager.event().debug { "license type (V2)" }
                // For V2, the key is replaced by the one in the license info, which may be null or
                // empty; that is why it is checked again below.
                licenseKey = LicenseStateManager.license().info().key()
            }
        }

        // This uses `isNullOrEmpty`, so a whitespace-only key from the license info passes this
        // check.
        if (licenseKey.isNullOrEmpty()) {
            AccessTokenManager.getInstance(BlinkReceiptCoreSdk.applicationContext())
                .loadAccessToken()
            sdkInitialized = false
            complete?.onException(Throwable("license key can not be null or empty!"))
            return
        }

        // A repeat call does the same work as the first. `onComplete` fires right away without
        // waiting for the license task, whose failures are only logged.
        if (sdkInitialized) {
            AccessTokenManager.getInstance(BlinkReceiptCoreSdk.applicationContext())
                .loadAccessToken()
            callLicenseService()
                .addOnSuccessListener {
                    LogcatManager.event().debug { "license call success!" }
                }
                .addOnFailureListener {
                    LogcatManager.event().exception { it }
                }
            complete?.onComplete()
            return
        }

        AccessTokenManager.getInstance(BlinkReceiptCoreSdk.applicationContext())
            .loadAccessToken()
        sdkInitialized = true
        callLicenseService()
            .addOnSuccessListener {
                LogcatManager.event().debug { "license call success!" }
            }
            .addOnFailureListener {
                LogcatManager.event().exception { it }
            }
        complete?.onComplete()
        return
    }

    /**
     * Returns null and logs the error if the string resource cannot be read.
     */
    @JvmStatic
    fun versionCode(context: Context): String? {
        return try {
            context.getString(R.string.surveys_version_code)
        } catch (exception: Exception) {
            LogcatManager.event().exception {
                exception
            }
            null
        }
    }

    @JvmStatic
    fun versionName(context: Context): String? {
        return try {
            context.getString(R.string.surveys_version_name)
        } catch (exception: Exception) {
            LogcatManager.event().exception {
                exception
            }
            null
        }
    }

    /**
     * If an access token is already stored, the task completes at once with true. Otherwise
     * `checkLicense` runs on the I/O executor, and the task completes later with true or with an
     * exception.
     */
    private fun callLicenseService(): Task<Boolean> {
        val taskCompletionSource = TaskCompletionSource<Boolean>()

        val context = BlinkReceiptCoreSdk.applicationContext()
        if (AccessTokenManager.getInstance(context).hasAccessToken()) {
            LogcatManager.event().debug { "access token found!" }
            // Access token is here! We can complete source
            taskCompletionSource.setResult(true)
            return taskCompletionSource.task
        }

        try {
            ExecutorSupplier.getInstance().io().execute {
                try {
                    val service = LicenseServiceImpl()
                    // The request carries the package name, the current `licenseKey` and device
                    // and OS fields; `sdkVersion` may be null.
                    val response = service.checkLicense(
                        License.newBuilder()
                            .name(BlinkReceiptCoreSdk.packageName(context))
                            .token(licenseKey)
                            .type(Build.MODEL)
                            .idfv(Devices.idfv(context!!))
                            .location(null)
                            .os("Android ${Build.VERSION.RELEASE}")
                            .sdkVersion(versionName(context))
                            .deviceModel(Build.MODEL)
                            .deviceName(Build.DEVICE)
                            .manufacturer(Build.MANUFACTURER)
                            .androidRelease(Build.VERSION.RELEASE)
                            .apiLevel(Build.VERSION.SDK_INT)
                            .build()
                    )

                    val token = response.token()
                    // A success flag with a blank token still counts as failure. On success, the
                    // id and token are stored as the current access token.
                    if (response.success() && !token.isNullOrBlank()) {
                        AccessTokenManager.getInstance(BlinkReceiptCoreSdk.applicationContext())
                            .currentAccessToken(AccessToken(response.id(), token))

                        taskCompletionSource.setResult(true)
                        return@execute
                    } else {
                        taskCompletionSource.setException(Exception("License call failed!"))
                    }
                } catch (exception: Exception) {
                    LogcatManager.event().exception { exception }
                    taskCompletionSource.setException(exception)
                }
            }

        } catch (exception: Exception) {
            // This catches failures from `execute` itself, which fail the task before any work
            // runs.
            LogcatManager.event().exception { exception }
            taskCompletionSource.setException(exception)

        }

        return taskCompletionSource.task
    }
}
