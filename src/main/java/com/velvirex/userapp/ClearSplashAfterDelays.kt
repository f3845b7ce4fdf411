package com.velvirex.userapp

import kotlinx.coroutines.delay

internal suspend fun clearSplashAfterDelays(activity: MainActivity, splashScreen: androidx.core.splashscreen.SplashScreen) {
    activity.reportFullyDrawn()
    splashScreen.setOnExitAnimationListener { it.remove() }
    activity.window.decorView.post { paintWhiteAndClearSplash(activity) }
    // Emulator-only, once per process: re-apply white a few more times after short delays.
    if (!com.velvirex.userapp.api.ApiClient.isEmulator() || MainActivity.emulatorSplashNudged) return
    MainActivity.emulatorSplashNudged = true
    repeat(4) { i ->
        delay(if (i == 0) 80L else 200L)
        activity.window.decorView.post { paintWhiteAndClearSplash(activity) }
    }
}

// Paints the window white and removes any leftover splash views.
private fun paintWhiteAndClearSplash(activity: MainActivity) {
    val whiteColor = android.graphics.Color.WHITE
    activity.window.decorView.setBackgroundColor(whiteColor)
    activity.findViewById<android.view.View>(android.R.id.content)?.setBackgroundColor(whiteColor)
    activity.window.navigationBarColor = whiteColor
    activity.window.decorView.invalidate()
    activity.removeStuckSplashViews(activity.window.decorView)
}
