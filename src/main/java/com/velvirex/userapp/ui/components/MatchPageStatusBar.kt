package com.velvirex.userapp.ui.components

import android.app.Activity
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Drives the system status bar (Android only) to:
 *  - color matching [color]
 *  - icon color appropriate for the background ([darkIcons] = dark icons for light backgrounds)
 */
@Composable
fun MatchPageStatusBar(color: Color, darkIcons: Boolean = true) {
    val view = LocalView.current
    // Layout previews have no Activity window to style, so nothing is applied there.
    if (view.isInEditMode) return
    val lifecycleOwner = LocalLifecycleOwner.current
    val argb = color.toArgb()

    // Apply as soon as this frame is composed.
    SideEffect { applyBar(view, argb, darkIcons) }

    // Keying on color and darkIcons restarts the effect, so retries already posted for an old
    // color are removed before new ones are scheduled.
    DisposableEffect(lifecycleOwner, color, darkIcons) {
        val runApply = Runnable { applyBar(view, argb, darkIcons) }
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_RESUME) {
                scheduleApply(view, runApply, argb, darkIcons)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            scheduleApply(view, runApply, argb, darkIcons)
        }
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Drops every pending post of this runnable so a stale color cannot land after the
            // composable leaves.
            view.removeCallbacks(runApply)
        }
    }
}

// Applies now and re-applies a few times shortly after, in case something else overrides the bar.
private fun scheduleApply(view: View, runnable: Runnable, argb: Int, darkIcons: Boolean) {
    applyBar(view, argb, darkIcons)
    view.post(runnable)
    // Re-applies right after the current frame, then at 50, 200, 500 and 1000 ms.
    view.postDelayed(runnable, 50)
    view.postDelayed(runnable, 200)
    view.postDelayed(runnable, 500)
    view.postDelayed(runnable, 1000)
}

private fun applyBar(view: View, argb: Int, darkIcons: Boolean) {
    var ctx = view.context
    // Unwraps nested ContextWrappers until an Activity is reached; if none is found, nothing is
    // applied.
    while (ctx is ContextWrapper && ctx !is Activity) {
        ctx = ctx.baseContext
    }
    val activity = ctx as? Activity ?: return
    val window = activity.window ?: return
    window.statusBarColor = argb
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Without this the system may draw a scrim over the status bar, so the exact color would
        // not show.
        window.isStatusBarContrastEnforced = false
    }
    // darkIcons = true => light status bar appearance (dark icons on a light background)
    // darkIcons = false => dark status bar appearance (light icons on a dark background)
    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkIcons
}
