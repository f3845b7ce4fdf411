package com.velvirex.userapp.ui.home

import kotlinx.coroutines.launch

// Language-change callback in HomeScreen: closes the drawer, then recreates the activity.
// Captures `viewModel`, `activity`, `scope`, `drawerState` from the enclosing scope.
private class LanguageChange(
    private val viewModel: HomeViewModel,
    private val activity: android.app.Activity?,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState
) : (String) -> Unit {
    override fun invoke(lang: String) {
        viewModel.changeLanguage(lang)
        // The language changes first. recreate() waits until close() finishes and is skipped when
        // activity is null.
        scope.launch { drawerState.close(); activity?.recreate() }
    }
}
