/*
 * Shows the details of one order, found by its tracking ID, for both laundry and parcel orders.
 * OrderDetailsScreen keeps the fetched order, its timeline and a loading flag in remembered state.
 * A LaunchedEffect fills them from ApiClient and clears the loading flag at the end, which swaps
 * the skeleton placeholders for the content. Whether the order counts as laundry depends first on
 * the ID prefix and later also on the loaded order's service type. That choice picks the title,
 * the summary panel, the address block and the kind of timeline. OrderProgressIndicator,
 * AddressRow and DetailsParcelTimeline are stateless pieces the screen builds from, and
 * LaundrySummaryInfo draws a total-and-status row for a given Order.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.TimelineEvent
import com.velvirex.userapp.ui.components.BannerSkeleton
import com.velvirex.userapp.ui.components.ListRowSkeletonList
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Full-screen order view: trackingId is both the key for every fetch and the ID shown and copied,
 * and onBackClick is only wired to the top bar's back arrow. Every field read from order is
 * null-safe, because order stays null until a fetch succeeds and also stays null if every fetch
 * fails.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailsScreen(
    trackingId: String,
    onBackClick: () -> Unit
) {
    MatchPageStatusBar(primaryOrange, darkIcons = false)
    // Despite its name, this holds the clipboard manager; the copy button uses it to put the
    // tracking ID on the clipboard.
    val context = LocalClipboardManager.current
    val scrollState = rememberScrollState()
    
    // These three values are remembered across recompositions and written only by the
    // LaunchedEffect below. Each write recomposes the screen with the new data.
    var order by remember { mutableStateOf<Order?>(null) }
    var timeline by remember { mutableStateOf<List<TimelineEvent>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }

    // This is recomputed on every recomposition, so it can turn true after loading even without a
    // laundry prefix. For example, "LND42" is laundry at once, while an ID starting "ORD" becomes
    // laundry only once the loaded order's serviceType contains "laundry" in any case.
    val isLaundry = trackingId.startsWith("LND", ignoreCase = true) || 
                   trackingId.startsWith("LAU", ignoreCase = true) ||
                   order?.serviceType?.contains("laundry", ignoreCase = true) == true

    // Keyed on trackingId, so the fetch runs once per ID. A new ID cancels the running coroutine
    // and starts a new one.
    LaunchedEffect(trackingId) {
        try {
            // Only the prefix is checked here, because order has not been fetched yet when the
            // endpoint has to be chosen.
            val isActuallyLaundry = trackingId.startsWith("LND", ignoreCase = true) || 
                                   trackingId.startsWith("LAU", ignoreCase = true)
            if (isActuallyLaundry) {
                // A laundry ID tries the laundry-detail endpoint first. If this call throws, the
                // generic fallback below is skipped and control jumps to the outer catch.
                val orderResponse = ApiClient.apiService.getLaundryOrderDetail(trackingId).await()
                if (orderResponse.success && orderResponse.data != null) {
                    order = orderResponse.data
                } else {
                    // This runs when the laundry endpoint reports failure or returns no data. On
                    // success its data is assigned as it is, so order can stay null here.
                    val fallbackResponse = ApiClient.apiService.getOrderById(trackingId).await()
                    if (fallbackResponse.success) {
                        order = fallbackResponse.data
                    }
                }
            } else {
                // A non-laundry ID uses only the generic order endpoint; order is set only when it
                // reports success with non-null data.
                val orderResponse = ApiClient.apiService.getOrderById(trackingId).await()
                if (orderResponse.success && orderResponse.data != null) {
                    order = orderResponse.data
                }
            }

            // Laundry orders skip both timeline fetches, because their timeline is built from
            // order fields in the UI. The second test catches orders that are laundry only by
            // serviceType, as known after the fetch above.
            if (isActuallyLaundry || order?.serviceType?.contains("laundry", ignoreCase = true) == true) {
                return@LaunchedEffect
            }

            // Try to load the per-order timeline endpoint first.
            try {
                // This has its own try, so a failing timeline call leaves timeline empty and still
                // lets the courier-tracking fallback run.
                val timelineResponse = ApiClient.apiService.getOrderTimeline(trackingId).await()
                timeline = timelineResponse.data ?: emptyList()
            } catch (e: Exception) {
                timeline = emptyList()
            }

            // Fallback to the courier tracking route if the order timeline is empty.
            if (timeline.isEmpty()) {
                // An exception from this call is not caught locally; it reaches the outer catch,
                // which ignores it, and timeline stays empty.
                val trackingResponse = ApiClient.apiService.courierTrack(trackingId).await()
                val trackingData = trackingResponse.data
                if (trackingResponse.success && trackingData != null) {
                    // If the "timeline" key is missing or is not a List, the result is an empty
                    // list and the mapped timeline is empty too.
                    val backendTimeline = trackingData["timeline"] as? List<Map<String, Any>> ?: emptyList()
                    // The newer key names ("at", "state", "note") are tried before "date",
                    // "status" and "description". Every entry but the last is marked completed and
                    // the last is marked active: with 3 entries, lastIndex is 2, so indices 0 and
                    // 1 are completed and 2 is active.
                    timeline = backendTimeline.mapIndexed { index, it ->
                        TimelineEvent(
                            date = (it["at"] as? String) ?: (it["date"] as? String),
                            status = (it["state"] as? String) ?: (it["status"] as? String),
                            description = (it["note"] as? String) ?: (it["description"] as? String),
                            isCompleted = index < backendTimeline.lastIndex,
                            isActive = index == backendTimeline.lastIndex
                        )
                    }
                }
            }
        } catch (_: Exception) {
        } finally {
            // The finally block runs after success, after the laundry early return, after a
            // swallowed exception and on cancellation, so the skeleton is always replaced once the
            // coroutine ends.
            isLoading = false
        }
    }

    // Every branch below reads the same state, so one recomposition after the fetch redraws the
    // title, the cards and the timeline together.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Text(
                        if (isLaundry) "Laundry Order Details" else "Order Details", 
                        fontWeight = FontWeight.ExtraBold, 
                        fontSize = 18.sp
                    ) 
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = primaryOrange, navigationIconContentColor = Color.White, titleContentColor = Color.White)
            )
        },
        containerColor = Color(0xFFF9FAFB)
    ) { padding ->
        if (isLoading) {
            // While loading, a banner and five row skeletons stand in for the cards, padded inside
            // the Scaffold's insets.
            Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
                BannerSkeleton(height = 80.dp)
                Spacer(modifier = Modifier.height(16.dp))
                ListRowSkeletonList(count = 5)
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(Color(0xFFF9FAFB))
            ) {
                // This orange band continues the top bar's colour below it; the content column is
                // shifted up over it.
                Box(modifier = Modifier.fillMaxWidth().height(48.dp).background(primaryOrange))
                
                // The -36dp offset moves the cards up over the 48dp orange band without changing
                // the layout size, so the top of the first card overlaps the band. Scrolling is
                // applied inside the offset column.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                        .offset(y = (-36).dp)
                        .verticalScroll(scrollState)
                ) {
                    // Main Order Card
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(24.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(4.dp)
                    ) {
                        Column(modifier = Modifier.padding(24.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f) lets the ID column take all the width the copy button
                                // leaves, so a long tracking ID pushes against the button instead
                                // of the button moving.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = "Order ID",
                                        color = Color.Gray,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        text = trackingId,
                                        color = Color(0xFF1A202C),
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                                // This copies the trackingId argument, not an ID from the fetched
                                // order. Its background and icon tint change with isLaundry.
                                IconButton(
                                    onClick = {
                                        context.setText(androidx.compose.ui.text.AnnotatedString(trackingId))
                                    },
                                    modifier = Modifier
                                        .background(if (isLaundry) Color(0xFFFDF2F8) else Color(0xFFF1F5F9), RoundedCornerShape(12.dp))
                                ) {
                                    Icon(
                                        Icons.Default.ContentCopy,
                                        contentDescription = "Copy",
                                        tint = if (isLaundry) Color(0xFFD81B60) else Color(0xFF4A5568),
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                            }
                            
                            // The two branches show different fields: laundry shows totalAmount
                            // and status, parcel shows deliveryFee, senderName and parcelName.
                            if (isLaundry) {
                                Spacer(modifier = Modifier.height(16.dp))
                                // Laundry Summary Panel
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color(0xFFF8FAFC), RoundedCornerShape(16.dp))
                                        .padding(16.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column {
                                        Text("Total Amount", color = Color.Gray, fontSize = 12.sp)
                                        // String.format without a locale uses the device's default
                                        // locale, so the decimal separator can differ. A null
                                        // amount prints as 0.00, and 150.5 prints as 150.50.
                                        Text("৳ ${String.format("%.2f", order?.totalAmount ?: 0.0)}", color = primaryOrange, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                                    }
                                    Column(horizontalAlignment = Alignment.End) {
                                        Text("Status", color = Color.Gray, fontSize = 12.sp)
                                        // Underscores become spaces, so "OUT_FOR_DELIVERY" shows
                                        // as "OUT FOR DELIVERY". A null status or null order shows
                                        // a dash.
                                        Text(
                                            text = order?.status?.replace('_', ' ') ?: "—",
                                            color = Color(0xFF198754),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            } else {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column {
                                        // The parcel price comes from deliveryFee, not
                                        // totalAmount, and is formatted to two decimals in the
                                        // same way.
                                        Text(text = "Price: ৳ ${String.format("%.2f", order?.deliveryFee ?: 0.0)}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = primaryOrange)
                                        Text(text = "Name: ${order?.senderName ?: "N/A"}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.DarkGray)
                                        Text(text = "Parcel: ${order?.parcelName ?: "N/A"}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.DarkGray)
                                        Text(text = "Quantity: N/A", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.DarkGray)
                                        Text(text = "Pickup Instructions: Direct", fontSize = 12.sp, color = Color(0xFF718096))
                                    }
                                    Text(
                                        "PLACED",
                                        color = primaryOrange,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                            }

                            
                            Spacer(modifier = Modifier.height(12.dp))
                            
                            // Both branches show the same Pickup and Delivery rows. The laundry
                            // branch adds an item, rate and VAT line, and the parcel branch adds
                            // the progress bar, the boxes line and the rider details.
                            if (isLaundry) {
                                // Laundry specific addresses
                                AddressRow("Pickup", order?.pickupAddress ?: "—", Icons.Default.Place, Color(0xFFFB8C00))
                                Spacer(modifier = Modifier.height(12.dp))
                                AddressRow("Delivery", order?.deliveryAddress ?: "—", Icons.Default.Send, primaryOrange)
                                Spacer(modifier = Modifier.height(12.dp))
                                // Each missing number falls back to zero, so an empty order reads
                                // "0 items · rate ৳0.00 · VAT ৳0.00".
                                Text(
                                    text = "${order?.totalItems ?: 0} items · rate ৳${String.format("%.2f", order?.totalRate ?: 0.0)} · VAT ৳${String.format("%.2f", order?.vatAmount ?: 0.0)}",
                                    color = Color.Gray,
                                    fontSize = 12.sp
                                )
                            } else {
                                Spacer(modifier = Modifier.height(16.dp))
                                // Parcel Progress Bar
                                OrderProgressIndicator()
                                Spacer(modifier = Modifier.height(16.dp))
                                
                                AddressRow("Pickup", order?.pickupAddress ?: "—", Icons.Default.Place, Color(0xFFFB8C00))
                                Spacer(modifier = Modifier.height(12.dp))
                                AddressRow("Delivery", order?.deliveryAddress ?: "—", Icons.Default.Send, primaryOrange)
                                Spacer(modifier = Modifier.height(12.dp))
                                Text(
                                    text = "Boxes: Small: none, Medium: none, Large: none, Extra Large: none",
                                    fontSize = 12.sp,
                                    color = Color.Gray
                                )

                                // Rider details, shown only when a rider is assigned
                                if (!order?.riderName.isNullOrBlank()) {
                                    Spacer(modifier = Modifier.height(12.dp))
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                text = "Rider Assigned",
                                                fontSize = 12.sp,
                                                color = Color.Gray
                                            )
                                            Text(
                                                text = order?.riderName ?: "",
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Bold,
                                                color = Color(0xFF1A202C)
                                            )
                                            // vehicleType wins whenever it is non-null, even if
                                            // blank, because the elvis checks only for null. A
                                            // blank vehicleType therefore hides the line rather
                                            // than falling back to riderVehicle.
                                            val vehicleLabel = order?.vehicleType ?: order?.riderVehicle
                                            if (!vehicleLabel.isNullOrBlank()) {
                                                Text(
                                                    text = vehicleLabel,
                                                    fontSize = 12.sp,
                                                    color = Color.Gray
                                                )
                                            }
                                        }

                                        Spacer(modifier = Modifier.width(12.dp))

                                        // The call button appears whenever riderPhone is non-null,
                                        // even if it is blank.
                                        order?.riderPhone?.let {
                                            Button(
                                                onClick = {
                                                    // TODO: implement dialer intent
                                                },
                                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366)),
                                                shape = RoundedCornerShape(20.dp)
                                            ) {
                                                Text(text = "Call Rider", color = Color.White, fontSize = 12.sp)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                    Spacer(modifier = Modifier.height(24.dp))

                    // Order Timeline Card
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(24.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(2.dp)
                    ) {
                        Column(modifier = Modifier.padding(24.dp)) {
                            Text(
                                text = if (isLaundry) "Laundry Timeline" else "Parcel Timeline",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.ExtraBold,
                                color = Color(0xFF1A202C)
                            )
                            Spacer(modifier = Modifier.height(24.dp))

                            // Laundry orders get a fixed set of steps built from order fields;
                            // parcel orders use the fetched timeline list.
                            if (isLaundry) {
                                // A positive queueNumber picks the four-step layout. Zero, a null
                                // queueNumber or a null order picks the three-step layout driven
                                // by status.
                                val currentQueue = order?.queueNumber ?: 0
                                if (currentQueue > 0) {
                                    val processingDate = order?.processingCompletedAt
                                    val deliveryDate = order?.createdAt
                                    
                                    LaundryTimelineStep("Order Received", order?.createdAt?.take(10) ?: "", true, false)
                                    // This step's two flags are both true only when
                                    // processingCompletedAt is non-empty; the date shown is its
                                    // first ten characters, or "Pending".
                                    LaundryTimelineStep("Processing Completed", if (processingDate.isNullOrEmpty()) "Pending" else processingDate.take(10), !processingDate.isNullOrEmpty(), !processingDate.isNullOrEmpty())
                                    LaundryTimelineStep("Out for Delivery", if (deliveryDate.isNullOrEmpty()) "Pending" else deliveryDate.take(10), !deliveryDate.isNullOrEmpty(), false)
                                    LaundryTimelineStep("Delivered", "Pending", false, false)
                                } else {
                                    Text("Status: ${order?.status?.uppercase() ?: "PENDING"}", color = Color.Gray, fontSize = 14.sp)
                                    Spacer(Modifier.height(12.dp))
                                    // The status is uppercased before comparing, so "processing"
                                    // marks "In Service" as completed. A null status becomes an
                                    // empty string, which is not "PENDING", so "Order Received" is
                                    // flagged completed even then.
                                    LaundryTimelineStep("Order Received", order?.createdAt?.take(10) ?: "", (order?.status ?: "").uppercase() != "PENDING", false)
                                    LaundryTimelineStep("In Service", "", (order?.status ?: "").uppercase() in listOf("CONFIRMED", "PROCESSING", "READY"), false)
                                    LaundryTimelineStep("Completed", "", (order?.status ?: "").uppercase() == "COMPLETED", false)
                                }
                            } else {
                                // When both fetches gave no events, one event is built from the
                                // order's status, statusUpdates and createdAt so the card still
                                // shows a single completed, active entry.
                                val timelineItems = timeline.ifEmpty {
                                    listOf(
                                        com.velvirex.userapp.models.TimelineEvent(
                                            status = order?.status ?: "PENDING",
                                            description = order?.statusUpdates,
                                            date = order?.createdAt?.take(10) ?: "Just now",
                                            isCompleted = true,
                                            isActive = true
                                        )
                                    )
                                }
                                if (timelineItems.isEmpty()) {
                                    Text(
                                        "No timeline data yet.",
                                        color = Color.Gray,
                                        fontSize = 14.sp
                                    )
                                } else {
                                    // Each event is drawn as a marked row; see
                                    // DetailsParcelTimeline.
                                    DetailsParcelTimeline(timelineItems)
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(100.dp))
                }
            }
        }
    }
}

/**
 * Draws four equal-width steps with fixed states that ignore any order data: the first two have
 * filled circles with checks, the third a filled circle with a shipping icon, and the fourth an
 * empty grey circle with a grey label.
 */
@Composable
fun OrderProgressIndicator() {
    val steps = listOf("Packed", "Picked", "Transit", "Delivered")
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each step's column has weight(1f), so the four steps split the row width into equal
        // quarters.
        steps.forEachIndexed { index, title ->
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // index < 3 fills circles 0 to 2 with the brand orange and leaves only the last
                // one grey.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(if (index < 3) primaryOrange else Color(0xFFE5E7EB)),
                    contentAlignment = Alignment.Center
                ) {
                    // Only the first three circles get an icon; the fourth circle stays empty.
                    if (index < 2) {
                        Icon(Icons.Default.Check, null, modifier = Modifier.size(14.dp), tint = Color.White)
                    } else if (index == 2) {
                        Icon(Icons.Default.LocalShipping, null, modifier = Modifier.size(14.dp), tint = Color.White)
                    }
                }
                Text(
                    text = title,
                    fontSize = 10.sp,
                    color = if (index < 3) Color(0xFF111827) else Color.Gray,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}

/**
 * Lays out one labelled address: the icon is top-aligned with a column holding a small grey label
 * above the address, so a long address wraps under its label and not under the icon.
 */
@Composable
fun AddressRow(label: String, address: String, icon: ImageVector, iconTint: Color) {
    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, tint = iconTint, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(text = label, fontSize = 12.sp, color = Color.Gray, fontWeight = FontWeight.Medium)
            Text(text = address, fontSize = 14.sp, color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Draws each event as a row: a circle with a check mark on the left and the status, date and
 * description text on the right. The circle is orange with a white mark when the event is
 * completed or active, otherwise grey.
 */
@Composable
internal fun DetailsParcelTimeline(timeline: List<TimelineEvent>) {
    Column {
        timeline.forEachIndexed { index, event ->
            Row(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier.size(28.dp).clip(CircleShape)
                            .background(if (event.isCompleted || event.isActive) primaryOrange else Color(0xFFE5E7EB)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "✓",
                            color = if (event.isCompleted || event.isActive) Color.White else Color.Gray, fontSize = 12.sp
                        )
                    }
                    // A connector line is drawn under every circle except the last, so 3 events
                    // get 2 connectors and a single event gets none.
                    if (index < timeline.lastIndex) Box(modifier = Modifier.width(2.dp).height(36.dp).background(Color(0xFFE5E7EB)))
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    // A null status shows as "Update"; date and description lines are added only
                    // when non-blank, so an event with neither takes up a single line.
                    Text(event.status ?: "Update", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    if (!event.date.isNullOrBlank()) Text(event.date!!, color = Color.Gray, fontSize = 12.sp)
                    if (!event.description.isNullOrBlank()) Text(event.description!!, color = Color(0xFF6B7280), fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                }
            }
        }
    }
}

/**
 * Draws the same total-and-status row as the laundry panel inside OrderDetailsScreen, but from a
 * non-null Order. Its status text is dark rather than green, and a null totalAmount prints as
 * 0.00.
 */
@Composable
fun LaundrySummaryInfo(order: Order) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF9FAFB), RoundedCornerShape(16.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text("Total Amount", color = Color.Gray, fontSize = 12.sp)
            Text("৳ ${String.format("%.2f", order.totalAmount ?: 0.0)}", color = primaryOrange, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("Status", color = Color.Gray, fontSize = 12.sp)
            Text(
                text = order.status?.replace('_', ' ') ?: "—",
                color = Color(0xFF111827),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
