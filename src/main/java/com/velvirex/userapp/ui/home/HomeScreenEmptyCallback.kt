package com.velvirex.userapp.ui.home

// No-op callback used by HomeScreen, no captures.
private object HomeScreenEmptyCallback : () -> Unit {
    /**
     * Invoking this has no side effects, and the object holds no state.
     */
    override fun invoke() {}
}
