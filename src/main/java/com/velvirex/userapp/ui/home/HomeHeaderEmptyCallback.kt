package com.velvirex.userapp.ui.home

// No-op callback used by HomeHeader, no captures.
private object HomeHeaderEmptyCallback : () -> Unit {
    /**
     * Does nothing when invoked; as an object, one instance is shared everywhere.
     */
    override fun invoke() {}
}
