package com.velvirex.userapp.ui.home

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.ui.components.VelvirexTopBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * In-app payment checkout.
 *
 * Loads the checkout page for [paymentId] inside a WebView and watches for the return and
 * cancel redirects. It also polls the payment status as a backstop, then hands the result
 * to [onPaid], or calls [onBackClick] when no [onPaid] is given.
 */
@Composable
fun PayCheckoutScreen(
    paymentId: String,
    onBackClick: () -> Unit,
    onPaid: ((String?) -> Unit)? = null
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var finished = remember { mutableStateOf(false) }
    val url = "https://pay.checkout-service.example/checkout/$paymentId"

    // The finished flag lets only the first caller deliver the result, whether that is the poll or
    // a redirect, so onPaid or onBackClick fires once.
    fun complete(status: String?) {
        if (finished.value) return
        finished.value = true
        scope.launch { if (onPaid != null) onPaid(status) else onBackClick() }
    }

    // A failed or declined payment leaves the checkout once, with no result for onPaid.
    fun fail() {
        if (finished.value) return
        finished.value = true
        Toast.makeText(ctx, "Payment failed", Toast.LENGTH_SHORT).show()
        onBackClick()
    }

    // Resolves only once the server reports the payment as settled.
    fun confirmAndComplete() {
        scope.launch {
            val status = try {
                val r = withContext(Dispatchers.IO) {
                    ApiClient.getApiService().getVastPaymentStatus(paymentId).execute()
                }
                @Suppress("UNCHECKED_CAST")
                val map = r.body()?.data as? Map<String, Any>
                // Uppercasing makes the match case-insensitive, so "paid" counts as PAID.
                map?.get("status")?.toString()?.uppercase()
            } catch (_: Exception) {
                null
            }
            // A failed request, a missing body or a status still pending gives no result here. Only
            // the poll can still resolve the payment.
            if (status == "SUCCESS" || status == "PAID" || status == "COMPLETED") {
                complete(status)
            } else if (status == "FAILED" || status == "DECLINED") {
                fail()
            }
        }
    }

    // Backstop poll — confirms status server-side even if the webview's redirect is missed.
    LaunchedEffect(paymentId) {
        // With a blank paymentId there is no poll, and only a redirect can resolve the payment.
        if (paymentId.isBlank()) return@LaunchedEffect
        while (isActive && !finished.value) {
            // The delay comes first, so the first status check runs 2.5 seconds after the screen
            // opens.
            delay(2500)
            try {
                val r = withContext(Dispatchers.IO) {
                    ApiClient.getApiService().getVastPaymentStatus(paymentId).execute()
                }
                @Suppress("UNCHECKED_CAST")
                val map = r.body()?.data as? Map<String, Any>
                val status = map?.get("status")?.toString()?.uppercase()
                if (status == "SUCCESS" || status == "PAID" || status == "COMPLETED") {
                    Toast.makeText(ctx, "Payment successful", Toast.LENGTH_SHORT).show()
                    complete(status)
                    return@LaunchedEffect
                }
                if (status == "FAILED" || status == "DECLINED") {
                    fail()
                    return@LaunchedEffect
                }
            } catch (_: Exception) { /* keep polling */ }
        }
    }

    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = "Secure Pay",
                onBackClick = { if (!finished.value) onBackClick() }
            )
        }
    ) { padding ->
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            val u = request?.url?.toString() ?: return false
                            // On return, stop loading and resolve once the server confirms; on cancel, resolve.
                            if (u.startsWith("checkoutapp://pay-return") || u.contains("pay-return") ||
                                u.contains("status=SUCCESS") || u.contains("payment=success")
                            ) {
                                confirmAndComplete()
                                // Returning true keeps the WebView from loading the redirect,
                                // including the custom scheme.
                                return true
                            }
                            // Cancel calls onBackClick directly and skips complete, so finished
                            // stays false and the poll keeps running until the screen is disposed.
                            if (u.startsWith("checkoutapp://pay-cancel") || u.contains("pay-cancel")) {
                                Toast.makeText(ctx, "Payment cancelled", Toast.LENGTH_SHORT).show()
                                onBackClick()
                                return true
                            }
                            return false
                        }
                    }
                    loadUrl(url)
                }
            }
        )
    }

    // Setting finished on dispose turns any late complete call into a no-op after the screen
    // leaves composition.
    DisposableEffect(Unit) {
        onDispose { finished.value = true }
    }
}
