package com.velvirex.userapp.ui.home

import androidx.compose.runtime.DisposableEffectResult

// onDispose of the DisposableEffect in HomeScreen.
// Captures `lifecycleOwner`, `observer` from the enclosing scope.
private class HomeScreenOnDispose(private val lifecycleOwner: androidx.lifecycle.LifecycleOwner, private val observer: androidx.lifecycle.LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
        // Removing the observer here stops it receiving lifecycle events once the effect leaves
        // composition.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
