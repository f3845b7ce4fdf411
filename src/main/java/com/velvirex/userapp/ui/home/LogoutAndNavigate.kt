package com.velvirex.userapp.ui.home

// Logout callback in HomeScreen: logs out, then navigates to "login".
// Captures `viewModel`, `onNavigate` from the enclosing scope.
private class LogoutAndNavigate(private val viewModel: HomeViewModel, private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        // logout() is called before navigating, so it starts before "login" is requested.
        viewModel.logout()
        onNavigate("login")
    }
}
