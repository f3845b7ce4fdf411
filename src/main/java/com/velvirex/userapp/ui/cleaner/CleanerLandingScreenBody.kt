/*
 * Renders the cleaner landing screen purely from its parameters and sends user actions either
 * straight to callbacks or to the CleanerViewModel first. Search text goes out through
 * viewModel.onSearchQueryChange and comes back as searchQuery plus category and service lists that
 * are already filtered, so nothing is filtered here. Category taps and Book taps call the view
 * model's select method before the matching navigation callback, while service-row and promo taps
 * only invoke their callbacks. Each lower section appears only when its data allows it.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.R
import com.velvirex.userapp.ui.cleaner.components.CleanerCategoryItem
import com.velvirex.userapp.ui.cleaner.components.CleanerChatButton
import com.velvirex.userapp.ui.cleaner.components.CleanerNotificationButton
import com.velvirex.userapp.ui.cleaner.components.CleanerSearchLocationBar
import com.velvirex.userapp.ui.cleaner.components.CleanerServiceRow
import com.velvirex.userapp.ui.cleaner.components.GlassCard
import com.velvirex.userapp.ui.cleaner.components.cleanerTextPrimary
import com.velvirex.userapp.ui.cleaner.components.cleanerTextSecondary

/**
 * Main scrollable landing: header (back, welcome, actions), search + location,
 * category row, service rows, promo banner.
 */
@Composable
internal fun BoxScope.CleanerLandingScreenBody(
    padding: PaddingValues,
    searchQuery: String,
    filteredCategories: List<CleanerCategory>,
    searchServices: List<CleanerService>,
    featuredBanner: CleanerBanner?,
    onBackClick: () -> Unit,
    welcomeLine: String,
    onChatClick: () -> Unit,
    onNotificationClick: () -> Unit,
    viewModel: CleanerViewModel,
    onCategoryClick: (String) -> Unit,
    onServiceClick: (String) -> Unit,
    onBookService: (String) -> Unit,
    onPromoClick: (String) -> Unit
) {
    // Modifier order matters here: the scaffold padding and status-bar insets come before
    // verticalScroll, so they shrink the scroll viewport, while the 20dp horizontal padding comes
    // after it and insets the scrolled content itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(Color.White)
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null,
                    tint = cleanerTextPrimary
                )
            }
            // weight(1f) gives the welcome text only the width left between the 44dp back button
            // and the action buttons, so a long line wraps to two lines and then ellipsizes
            // instead of pushing the actions off screen.
            Text(
                text = welcomeLine,
                color = cleanerTextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp)
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CleanerChatButton(onClick = onChatClick)
                CleanerNotificationButton(onClick = onNotificationClick)
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // The query is hoisted: the bar shows searchQuery, and each edit goes only to the view
        // model, so the text changes only after the caller recomposes with a new searchQuery.
        CleanerSearchLocationBar(
            query = searchQuery,
            onQueryChange = { viewModel.onSearchQueryChange(it) },
            placeholder = stringResource(R.string.cleaner_search_hint)
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Categories show whenever the list is non-empty, whatever the query. The message needs no
        // categories, a non-blank query and no services: "xyz" with both lists empty shows it, but
        // a whitespace-only query with both lists empty shows nothing.
        if (filteredCategories.isNotEmpty()) {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The view model records the selected category before onCategoryClick runs, so the
                // selection is stored before the caller reacts.
                items(filteredCategories) { category ->
                    CleanerCategoryItem(
                        category = category,
                        onClick = {
                            viewModel.selectCategory(category.id)
                            onCategoryClick(category.id)
                        }
                    )
                }
            }
        } else if (searchQuery.isNotBlank() && searchServices.isEmpty()) {
            Text(
                text = "No services match \"${searchQuery}\"",
                color = cleanerTextSecondary,
                fontSize = 14.sp,
                modifier = Modifier.padding(vertical = 8.dp)
            )
        }

        // Rows are emitted with a plain loop inside the scrolling Column, so every matching
        // service is composed at once rather than lazily.
        if (searchServices.isNotEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "Services",
                color = cleanerTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            for (svc in searchServices) {
                // toInt drops any fractional part before the label is built, so a display price of
                // 499.99 appears as the escaped symbol, a space, then 499.
                val price = "\u09F3 ${svc.displayPrice().toInt()}"
                val onServiceClickTemp: () -> Unit = { onServiceClick(svc.id) }
                // Tapping the row only reports svc.id through onServiceClick, while the Book
                // action first calls viewModel.selectService and then onBookService with the same
                // id.
                CleanerServiceRow(
                    service = svc,
                    priceLabel = price,
                    onClick = onServiceClickTemp,
                    onBookClick = {
                        viewModel.selectService(svc.id)
                        onBookService(svc.id)
                    },
                    modifier = Modifier.padding(bottom = 10.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(28.dp))
        // When featuredBanner is null, no card is drawn and only the spacers remain below the
        // services.
        val banner = featuredBanner
        if (banner != null) {
            // Keying remember on onPromoClick and banner keeps the same click lambda across
            // recompositions until either key changes, so clickable gets a new handler only when
            // the banner or callback really changes.
            val onPromoClickTemp: () -> Unit = remember(onPromoClick, banner) { { onPromoClick(banner.id) } }
            GlassCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onPromoClickTemp),
                cornerRadius = 28.dp
            ) {
                // Only the banner's title is displayed, and the tap reports banner.id, not the
                // title.
                Text(
                    text = banner.title,
                    color = cleanerTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The trailing spacer leaves room below the banner at the end of the scroll.
        Spacer(modifier = Modifier.height(32.dp))
    }
}
