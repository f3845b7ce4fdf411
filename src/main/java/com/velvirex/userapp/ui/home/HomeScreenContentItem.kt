/*
 * Builds the home screen from HomeViewModel's state flows, and hands every navigation or action
 * choice back to the caller through its callbacks. On entry it asks the view model to refresh
 * prayer times that are older than a minute. It keeps a little local state of its own: whether the
 * service grid is expanded, whether the prayer city sheet is open, and which reminder change is
 * waiting on the notification permission prompt. Reminder toggles go through two helpers that
 * either apply the change at once or park it for the permission result callback to finish. All
 * content sits in one lazy column inside a rounded gradient card with a moving shimmer and a gloss
 * drawn over it.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Service

/**
 * A null activeRideOrderId or activeCourierOrderId means that card is not added. isGuestMode only
 * changes the header's guest flag and what a profile tap does.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onTabAction: (String) -> Unit,
    onServiceClick: (Service) -> Unit,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onOpenLiveRide: (String) -> Unit = {},
    activeRideOrderId: String? = null,
    activeCourierOrderId: String? = null,
    onOpenLiveCourier: (String) -> Unit = {},
    onFindRide: (String) -> Unit = {},
    onFindCar: () -> Unit = {},
    onSendPackage: () -> Unit = {},
    onRentApartment: () -> Unit = {},
    onOpenMessages: () -> Unit = {},
    onOpenNotifications: () -> Unit = {},
    isGuestMode: Boolean = false,
    onConvertToUser: () -> Unit = {},
    viewModel: HomeViewModel = viewModel()
) {
    val services by viewModel.services.collectAsState()
    // rememberSaveable keeps the expanded flag across configuration changes. The services effect
    // below forces it back to false when the list stops needing a toggle.
    val isServicesExpanded = rememberSaveable { mutableStateOf(false) }

    val homeBanners by viewModel.homeBanners.collectAsState()
    val homeBannersLoading by viewModel.homeBannersLoading.collectAsState()
    val namazUi by viewModel.namazUi.collectAsState()
    val user by viewModel.user.collectAsState()
    val locationSyncState by viewModel.locationSyncState.collectAsState()
    val unreadChat by viewModel.unreadChatCount.collectAsState()
    val unreadNotify by viewModel.unreadNotificationCount.collectAsState()
    // Keyed on Unit, so this runs once each time the screen enters composition. The view model
    // refreshes only if its prayer data is more than 60,000 ms old.
    LaunchedEffect(Unit) {
        viewModel.refreshNamazIfStale(maxAgeMs = 60_000L)
    }
    val context = LocalContext.current
    // These two values carry the request that triggered the permission prompt over to the
    // launcher's result callback, which has no other way to know what was asked.
    var pendingPrayerAlertName by remember { mutableStateOf<String?>(null) }
    var pendingNamazAlert by remember { mutableStateOf(false) }
    // The same launcher serves both the all-reminders switch and single-prayer switches. The
    // pending state tells the callback which of them to apply.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val p = pendingPrayerAlertName
        pendingPrayerAlertName = null
        // A result with a pending name applies that prayer's reminder: on when granted, off when
        // denied. A result with no pending name changes no single prayer, since the early return
        // skips the call.
        val global = pendingNamazAlert
        // Both pending values are read and cleared before anything is applied, so a later
        // permission result cannot replay an old request.
        pendingNamazAlert = false
        // The all-reminders flag is handled before the per-prayer line, because that line can
        // return early when no name is pending.
        if (global) viewModel.setPrayerRemindersEnabled(granted)
        if (granted && p != null) viewModel.setPrayerReminder(p, true) else if (!granted) viewModel.setPrayerReminder(p ?: return@rememberLauncherForActivityResult, false)
    }
    // The prompt is only needed when turning reminders on, on API 33 or newer, where
    // POST_NOTIFICATIONS is a runtime permission, and only while it is not yet granted. Turning
    // them off, or running on an older device, applies the change directly.
    fun requestNamazAlert(want: Boolean) {
        if (want && Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            pendingNamazAlert = true
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            viewModel.setPrayerRemindersEnabled(want)
        }
    }
    // Follows the same rule as requestNamazAlert, but parks the prayer name instead of the flag.
    // For example, enabling one prayer's alert on API 33 without the permission stores the name
    // and opens the prompt; the change is applied in the callback.
    fun requestPrayerAlert(name: String, want: Boolean) {
        if (want && Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            pendingPrayerAlertName = name
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            viewModel.setPrayerReminder(name, want)
        }
    }
    var showNamazCitySheet by remember { mutableStateOf(false) }

    // Keyed on the sheet flag, so suggestions reload each time the sheet opens, not on every
    // recomposition while it is open.
    LaunchedEffect(showNamazCitySheet) {
        if (showNamazCitySheet) viewModel.refreshPrayerCitySuggestions()
    }

    // The see-more toggle is only shown for more than 8 services. Resetting here stops the grid
    // from staying expanded with no visible control to collapse it.
    LaunchedEffect(services) {
        if (services.size <= 8) {
            isServicesExpanded.value = false
        }
    }

    if (showNamazCitySheet) {
        // Searching keeps the sheet open so the user can keep typing. Choosing a suggestion or
        // using GPS refreshes the prayer times and closes it.
        PrayerCitySheet(
            currentCity = viewModel.namazDisplayCity(namazUi),
            suggestions = namazUi.citySuggestions,
            isLoading = namazUi.isLoading,
            onDismiss = { showNamazCitySheet = false },
            onSearch = { viewModel.refreshPrayerTimes(it) },
            onSelectSuggestion = { name ->
                viewModel.refreshPrayerTimes(name)
                showNamazCitySheet = false
            },
            onUseLocation = {
                viewModel.refreshPrayerTimesFromGps()
                showNamazCitySheet = false
            }
        )
    }

    DamenScreenBackground(modifier = Modifier.fillMaxSize()) {

        // Only the caller's top padding is used here, as the card's top margin.
        val topOffset = contentPadding.calculateTopPadding()
        val topBarGradient = Brush.verticalGradient(
            colors = listOf(Color(0xFF224A72), Color(0xFF003915))
        )
        val infiniteTransition = rememberInfiniteTransition()
        // Loops from -1 to 2 every 2600 ms and restarts without reversing, so the shine always
        // travels the same way.
        val shimmerTranslate by infiniteTransition.animateFloat(
            initialValue = -1f,
            targetValue = 2f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2600, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Restart
            )
        )
        val density = LocalDensity.current
        // The gradient band is 1.6 × 140 dp wide, and its left edge sits at shimmerTranslate × 140
        // dp. At density 2 (280 px), t = -1 puts the band at -280..168 px and t = 2 puts it at
        // 560..1008 px, so it sweeps from off the left edge across to the right.
        val shimmerPx = with(density) { 140.dp.toPx() }
        val shimmerBrush = Brush.linearGradient(
            colors = listOf(Color.Transparent, Color.White.copy(alpha = .35f), Color.Transparent),
            start = androidx.compose.ui.geometry.Offset(shimmerTranslate * shimmerPx, 0f),
            end = androidx.compose.ui.geometry.Offset((shimmerTranslate + 1.6f) * shimmerPx, 0f)
        )
        // The clip comes before the background and the drawing, so the gradient, shimmer and gloss
        // all keep the 26 dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = topOffset, bottom = 8.dp, start = 16.dp, end = 16.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(topBarGradient)
                .drawWithContent {
                    // The content is drawn first, so the shimmer and gloss land on top of it
                    // rather than behind it.
                    drawContent()
                    // The extra 0.12 alpha multiplies the brush's 0.35 peak, so the band peaks at
                    // roughly 4% white.
                    drawRect(brush = shimmerBrush, alpha = .12f)
                    val glossBrush = Brush.verticalGradient(
                        colors = listOf(
                            Color.White.copy(alpha = .22f),
                            Color.Transparent
                        )
                    )
                    // The gloss fades from 22% white at the top to transparent down the card's
                    // height, over everything drawn before it.
                    drawRect(brush = glossBrush)
                }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 0.dp, bottom = 0.dp)
            ) {
                item {
                    // A guest tapping the profile is sent to the convert-to-user flow; a signed-in
                    // user gets the "profile" tab action.
                    HomeHeader(
                        user = user,
                        locationSyncState = locationSyncState,
                        unreadChatCount = unreadChat,
                        unreadNotifyCount = unreadNotify,
                        onMenuClick = SettingsNavigation(onTabAction),
                        onChatClick = onOpenMessages,
                        onNotificationClick = onOpenNotifications,
                        onProfileClick = if (isGuestMode) onConvertToUser else { { onTabAction("profile") } },
                        isGuestBrowse = isGuestMode
                    )
                }
                item {
                    Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                        Spacer(Modifier.height(16.dp))
                        // isExpanded is passed in so the grid itself decides how many services to
                        // show.
                        ServicesGridRow(
                            services = services,
                            isExpanded = isServicesExpanded.value,
                            onServiceClick = onServiceClick
                        )
                    }
                }
                item {
                    Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                        // The label and the tap toggle the same saved flag the grid reads, so both
                        // stay in step.
                        if (services.size > 8) {
                            Text(
                                if (isServicesExpanded.value) stringResource(R.string.see_less_chevron) else stringResource(R.string.see_more_chevron),
                                modifier = Modifier.align(Alignment.End).clickable { isServicesExpanded.value = !isServicesExpanded.value }.padding(vertical = 8.dp),
                                color = Color(0xFFF95C00),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        Spacer(Modifier.height(16.dp))
                        // Input is trimmed and one leading "#" is removed: "  #AB12 " becomes
                        // order_track/AB12. Input that is blank after this, such as "#", is
                        // ignored. "##12" keeps one "#".
                        TrackingCard(
                            onTrackOrder = { code ->
                                val clean = code.trim().removePrefix("#")
                                if (clean.isNotBlank()) onTabAction("order_track/$clean")
                            },
                            onScanQr = { onTabAction("parcel_qr_scan") }
                        )
                        Spacer(Modifier.height(20.dp))
                        // A banner id is passed to onTabAction unchanged, as the route. A null or
                        // blank id does nothing.
                        HomeBannerSlider(
                            banners = homeBanners,
                            onBannerClick = { id -> if (!id.isNullOrBlank()) onTabAction(id) },
                            isLoading = homeBannersLoading
                        )
                        Spacer(Modifier.height(20.dp))
                        // Toggles go through the permission helpers, not straight to the view
                        // model, so enabling can wait on the notification prompt.
                        NamazCard(
                            namaz = namazUi,
                            onNotifyBeforeChange = { want -> requestNamazAlert(want) },
                            onPrayerAlertChange = { name, want -> requestPrayerAlert(name, want) },
                            onChangeCity = { showNamazCitySheet = true }
                        )
                        Spacer(Modifier.height(12.dp))
                    }
                }
                // The non-null id is captured in the click lambda. The ride card and the courier
                // card can both be shown at the same time.
                if (activeRideOrderId != null) {
                    item {
                        ActiveRideCard(onClick = { onOpenLiveRide(activeRideOrderId) })
                    }
                }
                if (activeCourierOrderId != null) {
                    item {
                        // This is the same card as the ride card, with isCourier set, and it opens
                        // the courier view with its own order id.
                        ActiveRideCard(onClick = { onOpenLiveCourier(activeCourierOrderId) }, isCourier = true)
                    }
                }
            }
        }
    }
}
