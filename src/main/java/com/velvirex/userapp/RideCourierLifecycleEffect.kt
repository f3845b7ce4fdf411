/*
 * Serves as a DisposableEffect body. It registers a lifecycle observer that, on each resume,
 * re-reads the ride and courier sessions from the activity and writes their order IDs into two
 * Compose states, then unregisters it on dispose.
 */
package com.velvirex.userapp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.home.ActiveRideSession

/**
 * Keeps ride + courier session OIDs in Compose state on every [Lifecycle.Event.ON_RESUME].
 */
internal class RideCourierLifecycleEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val mainActivity: MainActivity,
    private val activeRideOid: MutableState<String?>,
    private val activeCourierOid: MutableState<String?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Only ON_RESUME is handled, so the states refresh when the screen returns to the
        // foreground and otherwise keep their last values.
        val lifecycleObserver =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // The value is null whenever isActive is false, whatever orderId would return,
                    // and the same rule applies to the courier state below.
                    activeRideOid.value =
                        if (ActiveRideSession.isActive(mainActivity)) {
                            ActiveRideSession.orderId(mainActivity)
                        } else {
                            null
                        }
                    activeCourierOid.value =
                        if (ActiveCourierSession.isActive(mainActivity)) {
                            ActiveCourierSession.orderId(mainActivity)
                        } else {
                            null
                        }
                }
            }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        return scope.onDispose {
            // Without this removal the observer would outlive the composition and keep writing to
            // these states on later resumes.
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }
}
