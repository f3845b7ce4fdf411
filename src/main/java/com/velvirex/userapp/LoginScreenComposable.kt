/*
 * Drives the welcome screen. It gets a LoginViewModel from the current ViewModelStoreOwner,
 * watches its UI state and routes the user once login succeeds. The guest, sign-up and sign-in
 * buttons navigate directly. Google sign-in goes through the view model, and the state change that
 * follows makes the effect navigate.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.LoginUiState
import com.velvirex.userapp.ui.auth.LoginViewModel
import com.velvirex.userapp.ui.auth.WelcomeScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.GuestSession

class LoginScreenComposable(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val authRepository: AuthRepository
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val context = LocalContext.current
        // Throws IllegalStateException when no owner is in scope, because the view model lookup
        // below needs one.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Passes the owner's default creation extras when it has a default factory, or empty
        // extras otherwise.
        val factory = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val loginViewModel: LoginViewModel = viewModel(viewModelStoreOwner = owner, extras = factory)
        val loginState by loginViewModel.uiState.collectAsState()

        // Keyed on the state, so the effect restarts on every new state. Only Success navigates;
        // Loading, Error and other states do nothing here.
        LaunchedEffect(loginState) {
            if (loginState is LoginUiState.Success) {
                val user = (loginState as LoginUiState.Success).user
                // A user who needs a PIN has any guest session cleared and goes to PIN setup.
                // popUpTo Welcome inclusive removes Welcome and everything above it from the back
                // stack, so Back can't return here.
                if (user.requiresPinSetup()) {
                    GuestSession.clear(activity)
                    navController.navigate(Screen.PinSetup.route) {
                        popUpTo(Screen.Welcome.route) { inclusive = true }
                    }
                } else {
                    // Every other successful login is routed by resumeAfterAuth.
                    resumeAfterAuth(activity, authRepository, navController)
                }
            }
        }

        WelcomeScreen(
            onContinueAsGuest = {
                GuestSession.start(activity)
                navController.navigate(Screen.Home.route) {
                    // Stops a second Home from being stacked when Home is already on top.
                    launchSingleTop = true
                }
            },
            onGoogleSignIn = {
                val fragmentActivity = context as? FragmentActivity
                if (fragmentActivity == null) {
                    // Google sign-in needs a FragmentActivity; any other context only gets a
                    // toast.
                    Toast.makeText(context, "Unable to start Google Sign-In.", Toast.LENGTH_SHORT).show()
                } else {
                    // The outcome arrives through uiState, which the effect above observes.
                    loginViewModel.loginWithGoogle(fragmentActivity)
                }
            },
            onCreateAccount = {
                navController.navigate(Screen.SignUp.route)
            },
            onSignIn = {
                navController.navigate(Screen.Login.route)
            },
            isLoading = loginState is LoginUiState.Loading,
            error = (loginState as? LoginUiState.Error)?.message
                ?: (loginState as? LoginUiState.NeedsLinkVerification)?.message
        )
    }
}
