package com.velvirex.userapp.ui.home

// No-op (String) callback used by HomeScreen, no captures.
private object HomeScreenEmptyStringCallback : (String) -> Unit {
    /**
     * The string argument is discarded, so any value, empty included, has no effect.
     */
    override fun invoke(it: String) {}
}
