/*
 * Shows a promotional web page in a full-screen screen with a white top bar. The incoming url is
 * normalised to an https destination once per composition. That destination is loaded into an
 * embedded WebView and also handed to an external browser when the globe action is tapped. The
 * back icon only calls the caller's onBackClick, so navigation is left to the caller.
 */
package com.velvirex.userapp.ui.promo

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromoWebScreen(
    url: String,
    onBackClick: () -> Unit
) {
    // Read during composition so the click handler can start an activity from this screen's
    // context.
    val context = LocalContext.current
    val destination = if (url.startsWith("http", ignoreCase = true)) url else "https://$url"

    // The content lambda receives the bar's inner padding, which the web view applies so the page
    // is not drawn under the top bar.
    Scaffold(
        containerColor = Color.White,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "Offer",
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painterResource(id = R.drawable.ic_arrow_back),
                            contentDescription = "Back",
                            tint = primaryOrange
                        )
                    }
                },
                actions = {
                    // Open the page in an external browser
                    IconButton(
                        onClick = {
                            runCatching {
                                // An ACTION_VIEW intent lets the system choose a handler;
                                // runCatching discards any exception thrown, for example when no
                                // app can open the link.
                                context.startActivity(
                                    android.content.Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        android.net.Uri.parse(destination)
                                    )
                                )
                            }
                        }
                    ) {
                        Icon(
                            painterResource(id = R.drawable.ic_globe),
                            contentDescription = "Open in browser",
                            tint = primaryOrange
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    navigationIconContentColor = primaryOrange,
                    titleContentColor = Color(0xFF111827),
                    actionIconContentColor = primaryOrange
                )
            )
        }
    ) { pv ->
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .padding(pv),
            factory = { ctx ->
                WebView(ctx).apply {
                    // Enabling scripts and DOM storage lets pages that rely on JavaScript and
                    // localStorage run.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Setting a WebViewClient keeps link navigation inside this view instead of
                    // handing it to another app.
                    webViewClient = WebViewClient()
                    webChromeClient = WebChromeClient()
                    // The factory runs only when the view is first created, so this load happens
                    // once.
                    loadUrl(destination)
                }
            }
        )
    }
}
