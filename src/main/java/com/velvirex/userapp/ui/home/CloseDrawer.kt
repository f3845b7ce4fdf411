package com.velvirex.userapp.ui.home

import kotlinx.coroutines.launch

// Drawer-closing callback in HomeScreen.
// Captures `scope`, `drawerState` from the enclosing scope.
private class CloseDrawer(private val scope: kotlinx.coroutines.CoroutineScope, private val drawerState: androidx.compose.material3.DrawerState) : () -> Unit {
    override fun invoke() {
        // close() suspends, so it runs in scope and the caller returns immediately.
        scope.launch { drawerState.close() }
    }
}
