/*
 * Shows the top-up amount screen for a method read from the back-stack arguments, then routes the
 * entered amount by keywords in the lowercased method. Blockchain or crypto methods go to a
 * verification route. Card methods run CardTopUp in the composition's coroutine scope. MFS methods
 * ask for a transaction ID in a dialog and send MfsTopUpRequest on the IO dispatcher. On success
 * they call NavSafe.popToOrFallback with the Wallet and Home routes; failures and unknown methods
 * only show a toast.
 */
package com.velvirex.userapp

import android.app.AlertDialog
import android.widget.EditText
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.TopUpAmountScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NavSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun TopUpAmountRoute(
    navController: NavHostController,
    be: NavBackStackEntry,
) {
    // A missing arguments bundle or method key gives an empty string, which matches no branch and
    // ends in the not-available toast.
    val method = be.arguments?.getString("method") ?: ""
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on the back-stack entry, so this runs once per entry rather than on each
    // recomposition. When tryConsumeForwardNav returns false, the route leaves at once.
    LaunchedEffect(be) {
        if (!BackPressControl.tryConsumeForwardNav()) {
            navController.popBackStack()
        }
    }
    TopUpAmountScreen(
        method = method,
        onBackClick = { navController.popBackStack() },
        onNext = { amount ->
            val m = method.lowercase()
            when {
                // Branches are checked in order, so a method such as "crypto-mfs" goes to
                // blockchain, not MFS.
                m.contains("blockchain") || m.contains("crypto") -> {
                    NavSafe.safeNavigate(
                        navController,
                        "blockchain_verify/${NavSafe.encode(amount)}",
                        ctx,
                    )
                }
                // The remembered scope is cancelled when this route leaves composition, which also
                // ends any card work still running.
                m.startsWith("card:") || m.contains("visa") || m.contains("mastercard") -> {
                    scope.launch {
                        CardTopUp(amount, ctx, method, navController)()
                    }
                }
                m.contains("mfs") || m.contains("bkash") || m.contains("nagad") || m.contains("upay") || m.contains("rocket") -> {
                    // Unparseable text becomes 0.0 and gets the same rejection as zero or negative
                    // amounts; for example "abc" and "-5" both fail.
                    val amt = amount.toDoubleOrNull() ?: 0.0
                    if (amt <= 0.0) {
                        Toast.makeText(ctx, "Enter a valid amount", Toast.LENGTH_SHORT).show()
                    } else {
                        // The first matching keyword wins. A method with only "mfs" or "bkash"
                        // defaults to bkash, and "nagad/rocket" resolves to nagad.
                        val gateway =
                            when {
                                m.contains("nagad") -> "nagad"
                                m.contains("upay") -> "upay"
                                m.contains("rocket") -> "rocket"
                                else -> "bkash"
                            }
                        val et = EditText(ctx).apply {
                            hint = "bKash/Nagad TrxID"
                            isSingleLine = true
                        }
                        AlertDialog.Builder(ctx)
                            .setTitle("Enter MFS TrxID")
                            .setMessage(
                                "Submit for admin approval. Balance will not increase until approved."
                            )
                            .setView(et)
                            .setPositiveButton("Submit") { _, _ ->
                                val trxId = et.text?.toString()?.trim().orEmpty()
                                // For IDs under six characters, the return skips the request, but
                                // the dialog still closes because the positive button dismisses
                                // it.
                                if (trxId.length < 6) {
                                    Toast.makeText(ctx, "Enter a valid TrxID", Toast.LENGTH_SHORT).show()
                                    return@setPositiveButton
                                }
                                scope.launch {
                                    try {
                                        val resp =
                                            withContext(Dispatchers.IO) {
                                                MfsTopUpRequest(amt, gateway, trxId)()
                                            }
                                        val body = resp.body()
                                        // Success needs both an HTTP success status and success ==
                                        // true in the body. Otherwise the body's message or a
                                        // default is shown.
                                        if (resp.isSuccessful && body?.success == true) {
                                            val status =
                                                (body.data)?.get("status")?.toString().orEmpty()
                                            Toast.makeText(
                                                ctx,
                                                if (status.equals("PENDING", true)) {
                                                    "Top-up PENDING — waiting admin approve. TrxID $trxId"
                                                } else {
                                                    body.message ?: "Top-up submitted"
                                                },
                                                Toast.LENGTH_LONG,
                                            ).show()
                                            NavSafe.popToOrFallback(
                                                navController,
                                                Screen.Wallet.route,
                                                Screen.Home.route,
                                            )
                                        } else {
                                            Toast.makeText(
                                                ctx,
                                                body?.message ?: "Top-up failed",
                                                Toast.LENGTH_LONG,
                                            ).show()
                                        }
                                    } catch (e: Exception) {
                                        // Any thrown exception is shown with its message, and no
                                        // navigation happens, so the user stays on this screen.
                                        Toast.makeText(
                                            ctx,
                                            e.message ?: "Top-up error",
                                            Toast.LENGTH_LONG,
                                        ).show()
                                    }
                                }
                            }
                            .setNegativeButton("Cancel", null)
                            .show()
                    }
                }
                else -> {
                    // Methods matching no keyword land here, and the message repeats the raw
                    // method text.
                    Toast.makeText(
                        ctx,
                        "Top-up for “$method” is not available yet. Try MFS or blockchain.",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        },
    )
}
