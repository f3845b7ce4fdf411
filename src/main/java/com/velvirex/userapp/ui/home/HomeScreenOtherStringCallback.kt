package com.velvirex.userapp.ui.home

// Second no-op (String) callback used by HomeScreen, no captures.
private object HomeScreenOtherStringCallback : (String) -> Unit {
    /**
     * Behaves the same as HomeScreenEmptyStringCallback: the argument is ignored entirely.
     */
    override fun invoke(it: String) {}
}
