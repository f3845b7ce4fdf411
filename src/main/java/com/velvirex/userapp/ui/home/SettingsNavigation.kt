package com.velvirex.userapp.ui.home

// Navigates to the "settings" route from HomeScreen.
// Captures `onNavigate` from the enclosing scope.
internal class SettingsNavigation(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        // Fixed route, so every call navigates to "settings" regardless of state.
        onNavigate("settings")
    }
}
