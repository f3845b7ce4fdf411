/*
 * Keeps the host activity's status bar tinted and its icon style set while the lifecycle is at
 * least started. A lifecycle observer reapplies the style on start or resume, and a side effect
 * reapplies it after each recomposition; both call a helper that locates the Activity.
 */
package com.velvirex.userapp.ui.laundry

import android.app.Activity
import android.content.ContextWrapper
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
 * Tints the status bar and sets its icon appearance whenever the lifecycle is started or resumed.
 */
@Composable
fun LaundryStatusBar(
    color: Color,
    darkIcons: Boolean = true,
) {
    val view = LocalView.current
    // Skips window changes in the layout preview.
    if (view.isInEditMode) return

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on owner, color and icon flag, so a change to any of them re-registers the observer
    // with fresh values.
    DisposableEffect(lifecycleOwner, color, darkIcons) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_RESUME) {
                    applyBar(view, color, darkIcons)
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            applyBar(view, color, darkIcons)
        }
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    SideEffect {
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            applyBar(view, color, darkIcons)
        }
    }
}

private fun applyBar(
    view: View,
    color: Color,
    darkIcons: Boolean,
) {
    var context = view.context
    // Unwraps ContextWrapper layers until an Activity is reached or no wrapper remains.
    while (context is ContextWrapper && context !is Activity) {
        context = context.baseContext
    }
    // Returns silently when no Activity is found.
    val activity = context as? Activity ?: return
    activity.window?.let { window ->
        window.statusBarColor = color.toArgb()
        WindowCompat.getInsetsController(window, view).apply {
            // True requests dark icons, suited to a light bar color.
            isAppearanceLightStatusBars = darkIcons
        }
    }
}
