/*
 * Builds the shared layout for information pages: a top bar with a back action, an optional bottom
 * navigation bar, and a scrolling column that pads its content by 20dp horizontally and 12dp
 * vertically inside the scaffold insets. LegalTextScreen sits on top of it. It shows a
 * string-resource body straight away, then fetches a legal page for the slug and language on the
 * IO dispatcher. It swaps in the fetched title and body only when the response reports success and
 * has a nonblank body, and otherwise restores the fallbacks.
 */
package com.velvirex.userapp.ui.info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.home.HomeBottomNav
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.LocaleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

val InfoPageBg = Color.White
val InfoInk = Color(0xFF111827)
val InfoMuted = Color(0xFF6B7280)

@Composable
fun InfoPageScaffold(
    title: String,
    onBackClick: () -> Unit,
    onHomeClick: (() -> Unit)? = null,
    onOrdersClick: (() -> Unit)? = null,
    onWalletClick: (() -> Unit)? = null,
    onProfileClick: (() -> Unit)? = null,
    onRewardsClick: (() -> Unit)? = null,
    onUpgradeClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The footer appears only when a home callback is supplied, and any other missing callback
    // becomes a no-op. LegalTextScreen always passes a non-null default, so its pages always show
    // the footer.
    val showFooter = onHomeClick != null
    MatchPageStatusBar(color = InfoPageBg, darkIcons = true)
    Scaffold(
        topBar = {
            VelvirexTopBar(title, onBackClick, InfoPageBg, InfoInk)
        },
        bottomBar = {
            if (showFooter) {
                HomeBottomNav(
                    onHomeClick = onHomeClick ?: {},
                    onOrdersClick = onOrdersClick ?: {},
                    onWalletClick = onWalletClick ?: {},
                    onProfileClick = onProfileClick ?: {},
                    onRewardsClick = onRewardsClick ?: {},
                    onUpgradeClick = onUpgradeClick ?: {},
                    activeTab = "none"
                )
            }
        },
        containerColor = InfoPageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(InfoPageBg)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

/**
 * Legal text page — uses API body when available; fallback string resource otherwise.
 */
@Composable
fun LegalTextScreen(
    slug: String,
    titleFallback: String,
    bodyRes: Int,
    onBackClick: () -> Unit,
    onHomeClick: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onWalletClick: () -> Unit = {},
    onProfileClick: () -> Unit = {},
    onRewardsClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // Title and body start from the fallbacks, so readable text is on screen before the network
    // call finishes.
    var title by remember { mutableStateOf(titleFallback) }
    val fallbackBody = stringResource(bodyRes)
    var body by remember { mutableStateOf(fallbackBody) }
    var loading by remember { mutableStateOf(true) }

    // The effect reruns whenever the slug changes, setting loading back to true and reading the
    // saved language again.
    LaunchedEffect(slug) {
        loading = true
        val lang = LocaleUtils.getSavedLanguage(context).ifBlank { "en" }
        // Any saved value starting with "bn" (any case) maps to "bn", and everything else maps to
        // "en". For example, "bn-BD" gives "bn", "fr" gives "en", and a blank value becomes "en"
        // first.
        val apiLang = if (lang.startsWith("bn", ignoreCase = true)) "bn" else "en"
        val loaded = withContext(Dispatchers.IO) {
            try {
                // execute() blocks until the call completes, which is why it runs inside
                // withContext(Dispatchers.IO) rather than on the main thread.
                val res = ApiClient.getApiService().getLegalPage(slug, apiLang).execute().body()
                val data = res?.takeIf { it.success }?.data
                if (data != null && !data.body.isNullOrBlank()) {
                    // A missing or blank API title falls back on its own, so a valid body can
                    // still be shown under the fallback title.
                    val tt = data.title?.takeIf { it.isNotBlank() } ?: titleFallback
                    Pair(tt, data.body!!)
                } else null
            } catch (_: Exception) {
                // Any exception is treated the same as an unusable response: null, leading to the
                // fallback branch.
                null
            }
        }
        if (loaded != null) {
            title = loaded.first
            body = loaded.second
        } else {
            // Resetting explicitly matters when the slug changes, because otherwise the previous
            // page's fetched text would remain.
            title = titleFallback
            body = fallbackBody
        }
        loading = false
    }

    InfoPageScaffold(
        title = title,
        onBackClick = onBackClick,
        onHomeClick = onHomeClick,
        onOrdersClick = onOrdersClick,
        onWalletClick = onWalletClick,
        onProfileClick = onProfileClick,
        onRewardsClick = onRewardsClick,
        onUpgradeClick = onUpgradeClick
    ) {
        // The spinner shows only while loading and the fallback text is still displayed, and it
        // sits above that text rather than replacing it.
        if (loading && body == fallbackBody) {
            CircularProgressIndicator(
                modifier = Modifier.padding(top = 24.dp),
                color = primaryOrange
            )
        }
        Text(
            text = body,
            color = InfoMuted,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 24.sp
        )
    }
}
