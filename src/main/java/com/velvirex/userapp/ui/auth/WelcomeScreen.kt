/*
 * Draws the signed-out landing column and hands every choice back to the caller through four
 * callbacks; it keeps no state of its own, so the loading flag and the error text come only from
 * the parameters. While isLoading is true, all four buttons are disabled and a spinner appears
 * under them.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextSecondary

/** First screen for a signed-out user: sign in, create an account, Google, or browse as a guest. */
@Composable
fun WelcomeScreen(
    onContinueAsGuest: () -> Unit,
    onGoogleSignIn: () -> Unit,
    onCreateAccount: () -> Unit,
    onSignIn: () -> Unit,
    isLoading: Boolean,
    error: String?
) {
    // Arrangement.Center on a full-size column centres the whole stack, so when the spinner or
    // error text is added at the bottom, the title and buttons shift upward by half the added
    // height.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(stringResource(R.string.app_name), color = PrimaryOrange, fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text("Wallet, rides, shopping, chat and services in one app", color = TextSecondary, fontSize = 15.sp)
        Spacer(Modifier.height(40.dp))
        // The button is disabled while isLoading is true, and the three below it follow the same
        // rule, so no second flow can start until the caller clears the flag.
        Button(
            onClick = onSignIn,
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
        ) { Text("Sign in") }
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = onCreateAccount, enabled = !isLoading, modifier = Modifier.fillMaxWidth().height(52.dp)) {
            Text("Create account", color = PrimaryOrange)
        }
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = onGoogleSignIn, enabled = !isLoading, modifier = Modifier.fillMaxWidth().height(52.dp)) {
            Text("Continue with Google", color = Color(0xFF1F2937))
        }
        Spacer(Modifier.height(8.dp))
        TextButton(onClick = onContinueAsGuest, enabled = !isLoading) { Text("Continue as guest", color = TextSecondary) }
        if (isLoading) {
            Spacer(Modifier.height(12.dp))
            CircularProgressIndicator(color = PrimaryOrange)
        }
        // isNullOrBlank skips null, empty and whitespace-only messages; after this check the
        // compiler smart-casts error to String for the Text below.
        if (!error.isNullOrBlank()) {
            Spacer(Modifier.height(12.dp))
            Text(error, color = Color(0xFFDC2626), fontSize = 14.sp)
        }
    }
}
