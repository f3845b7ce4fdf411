package com.velvirex.userapp

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import coil.ImageLoader
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import coil.ImageLoaderFactory
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.db.ChatCleanupWorker
import com.velvirex.userapp.namaz.NamazRepository
import com.velvirex.userapp.namaz.NamazScheduler
import com.velvirex.userapp.services.VoiceConnectionService
import com.velvirex.userapp.utils.IncomingCallRouter
import com.velvirex.userapp.utils.LocaleUtils
import com.velvirex.userapp.utils.SocketManager
import java.util.concurrent.TimeUnit

/**
 * Application class that implements ImageLoaderFactory so Coil can
 * provide a ready-to-use singleton ImageLoader to all AsyncImage calls.
 *
 * Hardware bitmaps are disabled on emulators.
 */
class VelvirexApplication : Application(), ImageLoaderFactory, Configuration.Provider {

    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun attachBaseContext(base: Context) {
        // Wrapping the base context here makes resources resolved before onCreate, and by the
        // application context, use the saved language.
        super.attachBaseContext(LocaleUtils.applyLocale(base))
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize locale from saved preference
        LocaleUtils.setLocale(this, LocaleUtils.getSavedLanguage(this))

        // Apply any saved base-URL override
        AuthRepository(this).applySavedBaseUrl()

        // Keep the socket aligned with the active API host without blocking app boot
        Thread(Runnable {
            // This runs on its own thread, so a failure must be caught here. An uncaught Throwable
            // would crash the process, while catching it only leaves the socket URL unset.
            try {
                SocketManager.getInstance().updateUrl(ApiClient.currentBaseUrl)
            } catch (e: Throwable) {
                Log.e("VelvirexApplication", "Socket URL init failed", e)
            }
        }, "socket-url-init").start()

        Log.d("VelvirexApplication", "API base URL: ${ApiClient.currentBaseUrl} emulator=${ApiClient.isEmulator()}")

        // Register the PhoneAccount with Telecom so incoming VoIP calls
        // can reach VoiceConnectionService to show the system call UI.
        registerPhoneAccount()

        // Wire incoming-call handling
        IncomingCallRouter.init(this)

        // Daily purge of chat messages and media older than 90 days
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "chat_cleanup",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<ChatCleanupWorker>(1, TimeUnit.DAYS).build()
        )

        // Re-arm Namaz alerts from the cache when alerts are enabled
        if (NamazRepository.isAlertEnabled(this)) {
            // This only re-arms alerts from cached data and is skipped entirely while alerts are
            // disabled.
            NamazScheduler.rescheduleFromCache(this)
        }
    }

    override fun newImageLoader(): ImageLoader {
        val isEmulator = ApiClient.isEmulator()
        return ImageLoader.Builder(this)
            .allowHardware(!isEmulator)
            .crossfade(true)
            .build()
    }

    private fun registerPhoneAccount() {
        // Telecom can reject registration, for example with a SecurityException. The error is only
        // logged, so app start always continues.
        try {
            val telcoManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val componentName = ComponentName(this, VoiceConnectionService::class.java)
            // The handle id must stay the same across launches. Re-registering the same component
            // and id updates one account, while a new id would register a second one.
            val handle = PhoneAccountHandle(componentName, "VAST_VOIP_ACCOUNT")
            val builder = PhoneAccount.builder(handle, "VAST VoIP")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
            telcoManager.registerPhoneAccount(builder.build())
            Log.d("VelvirexApplication", "PhoneAccount registered successfully")
        } catch (e: Exception) {
            Log.e("VelvirexApplication", "Failed to register PhoneAccount", e)
        }
    }
}
