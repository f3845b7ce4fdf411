/*
 * Renders the detail page for one cleaning service, looked up by serviceId in a shared
 * CleanerViewModel. It stacks a header image, a white circular back button, a glass card with the
 * service content, and a Book Now button above the bottom navigation. The card's expanded flag
 * lives here and is passed down with a setter. Booking checks the view model's time-slot
 * completion for this service: when complete it adds the service, signals an animation and
 * navigates; otherwise it asks the view model for scheduling.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.cleaner.components.CleanerBookNowButton
import com.velvirex.userapp.ui.cleaner.components.CleanerPageBg
import com.velvirex.userapp.ui.cleaner.components.GlassCard
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.home.HomeBottomNav

@Composable
fun CleanerDetailScreen(
    serviceId: String,
    onBackClick: () -> Unit,
    onBookNow: () -> Unit,
    onHomeClick: () -> Unit,
    onOrdersClick: () -> Unit,
    onWalletClick: () -> Unit,
    onProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    viewModel: CleanerViewModel
) {
    MatchPageStatusBar(CleanerPageBg, true)

    // Runs once per distinct serviceId after composition, and again whenever serviceId changes.
    // The lookup below is read during composition, before this effect has run.
    LaunchedEffect(serviceId) { viewModel.selectServiceForDetail(serviceId) }

    // When the lookup returns null, nothing after this line is composed. Only the status bar call
    // above has taken effect.
    val service = viewModel.getService(serviceId) ?: return
    // Not keyed on serviceId, so the expanded state survives recomposition and a change of
    // serviceId. It resets only when this screen leaves composition.
    var bottomSheetExpanded by remember { mutableStateOf(false) }
    // The view model's selected tier is read into locationId. The same value prices the service,
    // is handed to the card content, and is captured by the Book Now click lambda.
    val locationId = viewModel.selectedTierId
    val displayPrice = service.displayPrice(locationId)

    // The Scaffold's innerPadding is applied to the content Box, so bottom-aligned children sit
    // above the navigation bar.
    Scaffold(
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHomeClick,
                onOrdersClick = onOrdersClick,
                onWalletClick = onWalletClick,
                onProfileClick = onProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = onUpgradeClick,
                selectedTab = "none"
            )
        },
        containerColor = CleanerPageBg
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(CleanerPageBg)
                .padding(innerPadding)
        ) {
            // Image header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(340.dp)
                    .background(CleanerPageBg)
            ) {
                // The 140dp image is centred in the 340dp header band. A null contentDescription
                // leaves it unlabelled for accessibility services.
                Image(
                    painter = painterResource(service.imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(140.dp)
                )
            }
            // Back button — solid white disc
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(8.dp)
                    .clip(CircleShape)
                    .background(Color.White)
            ) {
                Icon(
                    Icons.Default.ArrowBackIosNew,
                    contentDescription = null,
                    tint = Color(0xFF333333),
                    modifier = Modifier.size(18.dp)
                )
            }

            // Glass Card
            GlassCard(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .fillMaxHeight(0.58f)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 88.dp),
                cornerRadius = 28.dp
            ) {
                // Box children draw in declaration order, so this card overlays the header. The
                // bottom padding is applied after fillMaxHeight(0.58f), so it shrinks the content
                // inside that height. For example, with 800dp available the card box is 464dp,
                // leaving 376dp above the 88dp kept for the button.
                CleanerGlassContent(
                    service = service,
                    displayPrice = displayPrice,
                    selectedTierId = locationId,
                    viewModel = viewModel,
                    expanded = bottomSheetExpanded,
                    onExpandToggle = { bottomSheetExpanded = it }
                )
            }

            // Book Now Button (fixed above nav)
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                CleanerBookNowButton(
                    text = stringResource(R.string.cleaner_book_now),
                    onClick = {
                        if (viewModel.isTimeSlotSelectionComplete(serviceId)) {
                            // serviceId and the tier captured at composition are passed here. The
                            // tier may differ from the current one if it changed without
                            // recomposing this lambda.
                            viewModel.add(serviceId, locationId)
                            viewModel.signalAnimation()
                            // Navigation is called last, after the add and the animation signal.
                            onBookNow()
                        } else {
                            // On this path the screen stays put and nothing is added.
                            viewModel.triggerScheduleServiceRequest()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    true
                )
            }
        }
    }
}
