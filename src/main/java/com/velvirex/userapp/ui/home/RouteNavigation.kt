package com.velvirex.userapp.ui.home

import kotlinx.coroutines.launch

// Route navigation callback in HomeScreen: starts closing the drawer, then navigates.
// Captures `scope`, `drawerState`, `onNavigate` from the enclosing scope.
private class RouteNavigation(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val onNavigate: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(route: String) {
        // close() is launched but not awaited, so navigation starts while the drawer is still
        // closing.
        scope.launch { drawerState.close() }; onNavigate(route)
    }
}
