/*
 * Builds the rewards area: a points and actions screen, a list of running offers and a referral
 * code screen, each laid out by RewardsPage with the same status bar, top bar, bottom navigation
 * and scrolling column. RewardsScreen and ReferEarnScreen read the user and loading flag from
 * ProfileViewModel, while OffersScreen fetches promotional stories itself once and keeps its own
 * loading and error state. The cards and numbered steps are shared building blocks, and the copy
 * and share helpers run only once a referral code is present.
 */
package com.velvirex.userapp.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Grey for secondary text across these screens; settingsInk and settingsPageBg come from elsewhere
 * in the package.
 */
private val rewardsMuted = Color(0xFF6B7280)

/**
 * Reward points, the spin wheel and the way to refer friends. Apart from onNavigateRefer, the
 * callbacks drive the top bar's back and the bottom bar.
 */
@Composable
fun RewardsScreen(
    onNavigateBack: () -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateOrderHistory: () -> Unit,
    onNavigateWallet: () -> Unit,
    onNavigateProfile: () -> Unit,
    onNavigateRewards: () -> Unit,
    onNavigateSearch: () -> Unit,
    onNavigateRefer: () -> Unit,
    viewModel: ProfileViewModel = viewModel(),
) {
    val context = LocalContext.current
    val user by viewModel.user.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // Plain remember, so an open spin dialog does not survive recreation of the activity.
    var showLottery by remember { mutableStateOf(false) }

    // Composed ahead of RewardsPage while showLottery is true; dismissing and claiming both set it
    // false, and a claim also toasts the reward.
    if (showLottery) {
        LotterySpinDialog(
            onDismiss = { showLottery = false },
            onRewardClaimed = { reward ->
                showLottery = false
                Toast.makeText(context, "Reward claimed: $reward", Toast.LENGTH_SHORT).show()
            }
        )
    }

    // Passes rewards as the active tab of the bottom bar.
    RewardsPage(
        title = "Rewards",
        activeTab = "rewards",
        onNavigateBack = onNavigateBack,
        onNavigateHome = onNavigateHome,
        onNavigateOrderHistory = onNavigateOrderHistory,
        onNavigateWallet = onNavigateWallet,
        onNavigateProfile = onNavigateProfile,
        onNavigateRewards = onNavigateRewards,
        onNavigateSearch = onNavigateSearch,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = primaryOrange)
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(stringResource(R.string.reward_points), color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(6.dp))
                // The spinner shows only before any user has arrived and while loading; a known
                // user keeps its points visible during a reload, and a null user that is not
                // loading shows 0 pts.
                if (user == null && isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text(
                        "${user?.rewardPoints ?: 0} pts",
                        color = Color.White,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        // Opens the spin dialog above rather than navigating.
        RewardsActionCard(
            icon = Icons.Default.Casino,
            title = "Spin & Win",
            subtitle = "Spin the wheel for a prize",
            onClick = { showLottery = true }
        )
        RewardsActionCard(
            icon = Icons.Default.GroupAdd,
            title = "Refer & Earn",
            subtitle = "Invite friends and earn points",
            onClick = onNavigateRefer
        )
        // Heading for the fixed three-step list below.
        Text(stringResource(R.string.earn_points), color = settingsInk, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        RewardsInfoCard {
            RewardsStep("1", "Shop and order services in the app")
            RewardsStep("2", "Pay with your wallet")
            RewardsStep("3", "Invite friends with your referral code")
        }
    }
}

/**
 * Running promotions: the admin promotional stories that carry an action. Tapping one hands it to
 * onOfferClick.
 */
@Composable
fun OffersScreen(
    onNavigateBack: () -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateOrderHistory: () -> Unit,
    onOfferClick: (PromotionalStory) -> Unit,
    onNavigateWallet: () -> Unit,
    onNavigateProfile: () -> Unit,
    onNavigateRewards: () -> Unit,
    onNavigateSearch: () -> Unit,
) {
    val context = LocalContext.current
    var offers by remember { mutableStateOf<List<PromotionalStory>>(emptyList()) }
    // Starts true so the first frame shows the spinner instead of the empty-offers text.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the fetch runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        // A missing user_id reads as 0 and is sent as null rather than as a zero id.
        val userId = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("user_id", 0)
        try {
            // The request suspends at await inside the effect's coroutine; an exception thrown
            // there lands in the catch below.
            val response = ApiClient.getApiService().getPromotionalStories(userId.takeIf { it != 0 }).await()
            if (response.success) {
                // Only admin stories that carry a call to action are kept; a successful response
                // with none left ends in the empty text.
                offers = response.data.orEmpty().filter { it.isAdminStory() && it.hasCta() }
            } else {
                error = response.message
            }
        } catch (e: Exception) {
            // An exception without a message leaves error null, so the screen shows the no-offers
            // text rather than a load failure.
            error = e.message
        }
        // Runs after either branch, so the spinner gives way to the list or a message.
        loading = false
    }

    // activeTab is passed as none rather than one of the tab names the other screens use.
    RewardsPage(
        title = "Offers",
        activeTab = "none",
        onNavigateBack = onNavigateBack,
        onNavigateHome = onNavigateHome,
        onNavigateOrderHistory = onNavigateOrderHistory,
        onNavigateWallet = onNavigateWallet,
        onNavigateProfile = onNavigateProfile,
        onNavigateRewards = onNavigateRewards,
        onNavigateSearch = onNavigateSearch,
    ) {
        // Loading comes first; once done, an empty list shows the kept error when there is one,
        // e.g. Offers could not be loaded: timeout, and otherwise the no-offers text.
        when {
            loading -> Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = primaryOrange)
            }
            offers.isEmpty() -> Text(
                error?.let { "Offers could not be loaded: $it" } ?: "No offers right now. Check back soon!",
                color = rewardsMuted,
                fontSize = 14.sp,
                modifier = Modifier.padding(8.dp)
            )
            else -> offers.forEach { story ->
                RewardsActionCard(
                    icon = Icons.Default.LocalOffer,
                    title = story.title,
                    subtitle = story.ctaLabel?.takeIf { it.isNotBlank() } ?: "View offer",
                    onClick = { onOfferClick(story) }
                )
            }
        }
    }
}

/** The user's referral code, with copy and share. */
@Composable
fun ReferEarnScreen(
    onNavigateBack: () -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateOrderHistory: () -> Unit,
    onNavigateWallet: () -> Unit,
    onNavigateProfile: () -> Unit,
    onNavigateRewards: () -> Unit,
    onNavigateSearch: () -> Unit,
    viewModel: ProfileViewModel = viewModel(),
) {
    val context = LocalContext.current
    val user by viewModel.user.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // Null when the user or code is missing or blank; it decides both the code text and whether
    // Copy and Share are enabled.
    val code = user?.myReferralCode?.takeIf { it.isNotBlank() }

    RewardsPage(
        title = "Refer & Earn",
        activeTab = "rewards",
        onNavigateBack = onNavigateBack,
        onNavigateHome = onNavigateHome,
        onNavigateOrderHistory = onNavigateOrderHistory,
        onNavigateWallet = onNavigateWallet,
        onNavigateProfile = onNavigateProfile,
        onNavigateRewards = onNavigateRewards,
        onNavigateSearch = onNavigateSearch,
    ) {
        Text("Invite friends, earn rewards", color = settingsInk, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            stringResource(R.string.referral_bonus),
            color = rewardsMuted,
            fontSize = 14.sp
        )
        RewardsInfoCard {
            Text(stringResource(R.string.my_code), color = rewardsMuted, fontSize = 13.sp)
            Spacer(modifier = Modifier.height(6.dp))
            // A present code is shown even during a reload; the spinner appears only while loading
            // with no code.
            when {
                code != null -> Text(code, color = primaryOrange, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                isLoading -> CircularProgressIndicator(modifier = Modifier.size(28.dp), color = primaryOrange, strokeWidth = 2.dp)
                else -> Text("No referral code yet", color = rewardsMuted, fontSize = 16.sp)
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The buttons are disabled without a code, and the ?.let guards the click as well.
                OutlinedButton(
                    onClick = { code?.let { copyReferralCode(context, it) } },
                    enabled = code != null,
                    modifier = Modifier.weight(1f)
                ) {
                    Icon(Icons.Default.ContentCopy, contentDescription = null, tint = primaryOrange, modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("Copy", color = primaryOrange)
                }
                Button(
                    onClick = { code?.let { shareReferralCode(context, it) } },
                    enabled = code != null,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
                ) {
                    Icon(Icons.Default.Share, contentDescription = null, tint = Color.White, modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("Share", color = Color.White)
                }
            }
        }
        Text("How it works", color = settingsInk, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        RewardsInfoCard {
            RewardsStep("1", "Share your code with a friend")
            RewardsStep("2", "Your friend enters it when signing up")
            RewardsStep("3", "You both get reward points")
        }
    }
}

/**
 * Replaces the primary clip with the code as plain text labelled Referral code and confirms with a
 * toast.
 */
private fun copyReferralCode(context: Context, code: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Referral code", code))
    Toast.makeText(context, "Code copied", Toast.LENGTH_SHORT).show()
}

private fun shareReferralCode(context: Context, code: String) {
    // ACTION_SEND with text/plain, wrapped in a chooser so the user picks the target app each
    // time.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, "Join me on VELVIREX! Use my referral code $code when you sign up.")
    }
    context.startActivity(Intent.createChooser(send, "Share referral code"))
}

/**
 * Shared frame for the three screens: status bar and scaffold use settingsPageBg, the top bar's
 * back runs onNavigateBack, and the search callback is wired to the bottom bar's upgrade slot.
 */
@Composable
private fun RewardsPage(
    title: String,
    activeTab: String,
    onNavigateBack: () -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateOrderHistory: () -> Unit,
    onNavigateWallet: () -> Unit,
    onNavigateProfile: () -> Unit,
    onNavigateRewards: () -> Unit,
    onNavigateSearch: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Dark status bar icons over the light page background.
    MatchPageStatusBar(settingsPageBg, true)
    // Inside, the scaffold padding is applied before verticalScroll so content stays clear of both
    // bars, while the 16dp padding after it scrolls along with the content.
    Scaffold(
        containerColor = settingsPageBg,
        topBar = {
            VelvirexTopBar(
                title = title,
                onBackClick = onNavigateBack,
                backgroundColor = settingsPageBg,
                contentColor = settingsInk
            )
        },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onNavigateHome,
                onOrdersClick = onNavigateOrderHistory,
                onWalletClick = onNavigateWallet,
                onProfileClick = onNavigateProfile,
                onRewardsClick = onNavigateRewards,
                onUpgradeClick = onNavigateSearch,
                activeTab = activeTab
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content
        )
    }
}

/**
 * The whole card is the click target; zero elevation keeps it flat on the page background.
 */
@Composable
private fun RewardsActionCard(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(primaryOrange.copy(alpha = 0.1f), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, contentDescription = null, tint = primaryOrange, modifier = Modifier.size(24.dp))
            }
            Spacer(modifier = Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = settingsInk, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = rewardsMuted, fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun RewardsInfoCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // Caller content goes in a 16dp-padded column inside a flat white card.
        Column(modifier = Modifier.padding(16.dp), content = content)
    }
}

/**
 * A numbered step: the number string sits in a 26dp orange circle with the text beside it.
 */
@Composable
private fun RewardsStep(number: String, text: String) {
    Row(modifier = Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(26.dp)
                .background(primaryOrange, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(number, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(text, color = settingsInk, fontSize = 14.sp)
    }
}
