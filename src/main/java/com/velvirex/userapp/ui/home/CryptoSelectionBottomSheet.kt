/*
 * Shows a modal bottom sheet for picking a crypto asset and network from a fixed in-memory list.
 * Two pieces of state, the search text and a filter key, feed a remembered filter that recomputes
 * whenever either changes, and each surviving item is drawn as a CryptoListItem row. The filter
 * chips, built from CryptoFilterItem and CryptoFilterIcon, only write the filter key, so the
 * strings they set must match the branches of the filter's when expression. Tapping a row passes
 * the item to onCryptoSelected and then calls onDismiss, the same callback the sheet uses for its
 * own dismiss requests.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.R
import com.velvirex.userapp.models.CryptoItem
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * The opt-in is needed because the Material 3 bottom sheet APIs used here are marked experimental;
 * onDismiss fires both when the user swipes or taps outside the sheet and after a row is chosen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CryptoSelectionBottomSheet(
    onDismiss: () -> Unit,
    onCryptoSelected: (CryptoItem) -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may rest half-open before the user drags
    // it fully up.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // Plain remember keeps the query and filter across recompositions but not across configuration
    // changes, so both reset to an empty query and "All" when the composable is recreated.
    var searchQuery by remember { mutableStateOf("") }
    var selectedFilter by remember { mutableStateOf("All") }

    // Mock Data
    val cryptoItems = remember {
        // Built once inside remember with no key, so the 22 entries keep the same instances for as
        // long as the sheet stays in composition.
        listOf(
            CryptoItem("USD (USDT)", "USDT", "TRC20", R.drawable.ic_usdt, R.drawable.ic_tron, "$1.00", "0.00"),
            CryptoItem("USD (USDT)", "USDT", "ERC20", R.drawable.ic_usdt, R.drawable.ic_ethereum, "$1.00", "0.00"),
            CryptoItem("USD (USDT)", "USDT", "BEP20", R.drawable.ic_usdt, R.drawable.ic_bnb, "$1.00", "0.00"),
            CryptoItem("USD (USDT)", "USDT", "Polygon", R.drawable.ic_usdt, R.drawable.ic_verified_star, "$1.00", "0.00"),
            CryptoItem("USD (USDT)", "USDT", "Solana", R.drawable.ic_usdt, R.drawable.ic_solana, "$1.00", "0.00"),
            CryptoItem("USD (USDT)", "USDT", "Arbitrum", R.drawable.ic_usdt, R.drawable.ic_arbitrum, "$1.00", "0.00"),
            CryptoItem("USD (USDT)", "USDT", "Base", R.drawable.ic_usdt, R.drawable.ic_base, "$1.00", "0.00"),
            
            CryptoItem("USD (USDC)", "USDC", "ERC20", R.drawable.ic_usdc, R.drawable.ic_ethereum, "$1.00", "0.00"),
            CryptoItem("USD (USDC)", "USDC", "BEP20", R.drawable.ic_usdc, R.drawable.ic_bnb, "$1.00", "0.00"),
            CryptoItem("USD (USDC)", "USDC", "Polygon", R.drawable.ic_usdc, R.drawable.ic_verified_star, "$1.00", "0.00"),
            CryptoItem("USD (USDC)", "USDC", "Solana", R.drawable.ic_usdc, R.drawable.ic_solana, "$1.00", "0.00"),
            CryptoItem("USD (USDC)", "USDC", "Arbitrum", R.drawable.ic_usdc, R.drawable.ic_arbitrum, "$1.00", "0.00"),
            CryptoItem("USD (USDC)", "USDC", "Base", R.drawable.ic_usdc, R.drawable.ic_base, "$1.00", "0.00"),

            CryptoItem("Bitcoin", "BTC", "Native", R.drawable.ic_bitcoin, R.drawable.ic_bitcoin, "$94,000", "0.00"),
            CryptoItem("Bitcoin", "BTC", "BEP20", R.drawable.ic_bitcoin, R.drawable.ic_bnb, "$94,000", "0.00"),

            CryptoItem("Ethereum", "ETH", "Native", R.drawable.ic_ethereum, R.drawable.ic_ethereum, "$3,400", "0.00"),
            CryptoItem("Ethereum", "ETH", "BEP20", R.drawable.ic_ethereum, R.drawable.ic_bnb, "$3,400", "0.00"),
            CryptoItem("Ethereum", "ETH", "Arbitrum", R.drawable.ic_ethereum, R.drawable.ic_arbitrum, "$3,400", "0.00"),
            CryptoItem("Ethereum", "ETH", "Base", R.drawable.ic_ethereum, R.drawable.ic_base, "$3,400", "0.00"),

            CryptoItem("Binance Coin", "BNB", "BEP20", R.drawable.ic_bnb, R.drawable.ic_bnb, "$580", "0.00"),
            CryptoItem("TRON", "TRX", "TRC20", R.drawable.ic_tron, R.drawable.ic_tron, "$0.14", "0.00"),
            CryptoItem("Solana", "SOL", "Native", R.drawable.ic_solana, R.drawable.ic_solana, "$145", "0.00")
        )
    }

    // Recomputed only when searchQuery or selectedFilter changes. An empty query matches every
    // item because contains("") is true, so the initial state ("", "All") shows all 22 entries.
    // For example, the query "base" with "All" keeps the three Base-network entries (USDT, USDC,
    // ETH), while "base" with "USDT" keeps only one.
    val filteredItems = remember(searchQuery, selectedFilter) {
        cryptoItems.filter { item ->
            val matchesSearch = item.name.contains(searchQuery, ignoreCase = true) ||
                    item.symbol.contains(searchQuery, ignoreCase = true) ||
                    item.network.contains(searchQuery, ignoreCase = true)
            // Symbol chips compare the symbol exactly, ignoring case, while BASE and ARB match on
            // the network name, so "ARB" keeps the Arbitrum rows of USDT, USDC and ETH. For
            // example, "BTC" keeps the Native and BEP20 Bitcoin rows; any other key falls through
            // to a direct symbol comparison.
            val matchesFilter = when (selectedFilter) {
                "All" -> true
                "BTC" -> item.symbol.equals("BTC", ignoreCase = true)
                "ETH" -> item.symbol.equals("ETH", ignoreCase = true)
                "SOL" -> item.symbol.equals("SOL", ignoreCase = true)
                "BNB" -> item.symbol.equals("BNB", ignoreCase = true)
                "TRX" -> item.symbol.equals("TRX", ignoreCase = true)
                "USDT" -> item.symbol.equals("USDT", ignoreCase = true)
                "USDC" -> item.symbol.equals("USDC", ignoreCase = true)
                "BASE" -> item.network.contains("Base", ignoreCase = true)
                "ARB" -> item.network.contains("Arbitrum", ignoreCase = true)
                else -> item.symbol.equals(selectedFilter, ignoreCase = true)
            }
            // Both conditions must hold, so the search text only narrows whatever the selected
            // chip already allows.
            matchesSearch && matchesFilter
        }
    }

    // Dismissal through dragging or an outside tap goes straight to the caller's onDismiss; the
    // sheet state itself is never hidden from this code.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The bottom padding keeps the last list row clear of the sheet's lower edge when the list
        // is scrolled to the end.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
        ) {
            // Header
            Text(
                text = "Select Crypto",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF111827),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 16.dp)
            )

            // Search Bar
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },

                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                placeholder = { Text("Search") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                shape = RoundedCornerShape(28.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color(0xFFF3F4F6),
                    unfocusedContainerColor = Color(0xFFF3F4F6),
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Filter Chips
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The "All" chip is text, and the rest are icons; each chip's selected flag
                // compares against the same string its click writes, so a chip highlights exactly
                // when its key drives the filter.
                CryptoFilterItem(label = "All", isSelected = selectedFilter == "All") { selectedFilter = "All" }
                CryptoFilterIcon(R.drawable.ic_bitcoin, isSelected = selectedFilter == "BTC") { selectedFilter = "BTC" }
                CryptoFilterIcon(R.drawable.ic_ethereum, isSelected = selectedFilter == "ETH") { selectedFilter = "ETH" }
                CryptoFilterIcon(R.drawable.ic_solana, isSelected = selectedFilter == "SOL") { selectedFilter = "SOL" }
                CryptoFilterIcon(R.drawable.ic_bnb, isSelected = selectedFilter == "BNB") { selectedFilter = "BNB" }
                CryptoFilterIcon(R.drawable.ic_tron, isSelected = selectedFilter == "TRX") { selectedFilter = "TRX" }
                CryptoFilterIcon(R.drawable.ic_arbitrum, isSelected = selectedFilter == "ARB") { selectedFilter = "ARB" }
                CryptoFilterIcon(R.drawable.ic_base, isSelected = selectedFilter == "BASE") { selectedFilter = "BASE" }
                CryptoFilterIcon(R.drawable.ic_usdt, isSelected = selectedFilter == "USDT") { selectedFilter = "USDT" }
                CryptoFilterIcon(R.drawable.ic_usdc, isSelected = selectedFilter == "USDC") { selectedFilter = "USDC" }
            }

            // The list below uses weight(1f, fill = false), so it takes the remaining sheet height
            // when long but shrinks to its content when only a few rows match. Each row reports
            // the item first and dismisses second, so the caller receives the selection before its
            // dismiss logic runs.
            Spacer(modifier = Modifier.height(16.dp))

            // List
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
                content = {
                    items(filteredItems) { item ->
                        CryptoListItem(
                            crypto = item,
                            onClick = {
                                onCryptoSelected(item)
                                onDismiss()
                            }
                        )
                    }
                }
            )
        }
    }
}

/**
 * A 40dp round chip showing a text label; clip comes before background and clickable, so both the
 * fill and the click ripple stay inside the circle. When selected, it uses a 10 percent alpha
 * orange fill, an orange border and orange text.
 */
@Composable
fun CryptoFilterItem(label: String, isSelected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(if (isSelected) PrimaryOrange.copy(alpha = 0.1f) else Color(0xFFF3F4F6))
            .border(1.dp, if (isSelected) PrimaryOrange else Color(0xFFE5E7EB), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The label is not constrained in width, so only short labels such as "All" fit inside the
        // 40dp circle.
        Text(
            text = label,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = if (isSelected) PrimaryOrange else Color(0xFF111827)
        )
    }
}

/**
 * Same round 40dp chip as CryptoFilterItem but showing a drawable; icon must be a valid drawable
 * resource id, since painterResource resolves it directly. Unselected chips use a white fill
 * rather than the grey used by the text chip.
 */
@Composable
fun CryptoFilterIcon(icon: Int, isSelected: Boolean, onClick: () -> Unit) {
    // Padding comes after clickable, so the whole 40dp circle is the touch target while the image
    // is inset 8dp on every side.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(if (isSelected) PrimaryOrange.copy(alpha = 0.1f) else Color.White)
            .border(1.dp, if (isSelected) PrimaryOrange else Color(0xFFE5E7EB), CircleShape)
            .clickable(onClick = onClick)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        // fillMaxSize fills what is left inside the padding, so the image is drawn at 24dp within
        // the 40dp chip.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * One tappable row for a CryptoItem: the icon on the left, name and network in the middle and the
 * two balance strings aligned to the right; the whole row, including its vertical padding,
 * responds to clicks.
 */
@Composable
fun CryptoListItem(crypto: CryptoItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Color(0xFFF3F4F6)),
            contentAlignment = Alignment.Center
        ) {
            // Only crypto.iconRes is drawn here, at 24dp inside a 40dp grey circle.
            Image(
                painter = painterResource(id = crypto.iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }

        // weight(1f) lets the name column take all the free width, which pushes the balance column
        // to the row's end edge.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
        ) {
            Text(text = crypto.name, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color.Black)
            Text(text = crypto.network, fontSize = 12.sp, color = Color.Gray)
        }

        // The strings are shown exactly as stored in the item, with no formatting applied here.
        Column(horizontalAlignment = Alignment.End) {
            Text(text = crypto.balanceCrypto, fontWeight = FontWeight.Bold, color = Color.Black)
            Text(text = crypto.balanceUsd, fontSize = 12.sp, color = Color.Gray)
        }
    }
}
