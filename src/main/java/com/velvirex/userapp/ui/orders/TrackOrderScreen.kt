/*
 * Shows the tracking state of one parcel or laundry order and re-fetches it every 4 seconds until
 * it finishes or fails to load. TrackOrderScreen keeps the active id, loaded order, timeline,
 * laundry flag, loading flag and error message in remembered states and hands them to
 * loadTrackOrder. loadTrackOrder fills those states from the API in order: the regular order
 * lookup, then a laundry lookup if that fails, then a timeline for non-laundry orders from the
 * order timeline endpoint or else the courier track endpoint. It also keeps ActiveCourierSession
 * in step with courier deliveries. The screen then draws laundry or parcel versions of the
 * progress nodes, pill and timeline according to the laundry flag, and a new search id restarts
 * the whole load-and-poll cycle.
 */
package com.velvirex.userapp.ui.orders

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.TimelineEvent
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.laundry.LaundryProgressNodes
import com.velvirex.userapp.ui.laundry.LaundryTrackingTimeline
import com.velvirex.userapp.ui.laundry.laundryStatusPill
import com.velvirex.userapp.ui.theme.primaryOrange
import kotlinx.coroutines.delay
import android.content.Context
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import java.util.Locale
import androidx.compose.foundation.shape.CircleShape
import com.velvirex.userapp.ui.theme.verifiedGreen
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * Parcel tracking screen: search by tracking id, status card with progress nodes,
 * tracking timeline, and a review button once the order is completed or delivered.
 */
@Composable
fun TrackOrderScreen(
    initialTrackingId: String,
    onBackClick: () -> Unit,
    onViewDetails: (String) -> Unit,
    onWriteReview: () -> Unit = {},
    onProductQrClick: () -> Unit = {},
    /** When true and an active courier session matches this order, going back re-saves
     * the session with the order's current status before leaving the screen. */
    minimizeCourierOnBack: Boolean = false
) {
    MatchPageStatusBar(primaryOrange, false)
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    // query holds the search field text and activeId holds the id actually loaded. Both are keyed
    // on initialTrackingId, so a new argument resets them, with a leading "#" removed before
    // trimming: "#AB12 " becomes "AB12".
    val query = remember(initialTrackingId) { mutableStateOf(initialTrackingId.removePrefix("#").trim()) }
    val activeId = remember(initialTrackingId) { mutableStateOf(initialTrackingId.removePrefix("#").trim()) }
    // These handles have no key, so they keep their values across recompositions and across a
    // change of initialTrackingId until the next load overwrites them.
    val orderHandle = remember { mutableStateOf<Order?>(null) }
    val timelineHandle = remember { mutableStateOf<List<TimelineEvent>>(emptyList()) }
    val isLaundryHandle = remember { mutableStateOf(false) }
    val loadingHandle = remember { mutableStateOf(false) }
    val errorHandle = remember { mutableStateOf<String?>(null) }

    // Leaving a parcel that matches an active courier session keeps that session saved.
    // Both the header arrow and system back go through handleBack.
    val handleBack: () -> Unit = {
        if (minimizeCourierOnBack &&
            ActiveCourierSession.matchesOrder(context, activeId.value) &&
            ActiveCourierSession.isActive(context)) {
            // Re-save the same order id with the status of the loaded order.
            ActiveCourierSession.save(
                context, activeId.value,
                orderHandle.value?.status ?: ActiveCourierSession.tripPhase(context).ifBlank { "in_progress" }
            )
        }
        onBackClick()
    }
    // BackHandler is enabled by default, so this screen always consumes system back and leaves the
    // actual navigation to onBackClick.
    BackHandler { handleBack() }

    // ── Data load + 4-second poll ──
    LaunchedEffect(activeId.value) {
        // A blank id starts no load, so the body shows no spinner, no error and no order.
        // loadTrackOrder's own blank check is not reached from this path.
        if (activeId.value.isBlank()) return@LaunchedEffect
        loadTrackOrder(
            context, errorHandle, orderHandle, loadingHandle, isLaundryHandle,
            timelineHandle, activeId.value
        )
        // The stop check runs after every load, including the first. For example, a first load
        // returning "picked_up" waits 4 s and reloads, and a later load returning "delivered"
        // leaves the loop with no further delay. Because the effect is keyed on activeId.value, a
        // new search cancels this coroutine at its delay and starts a fresh one.
        while (true) {
            // Stop polling once the order is completed/delivered or could not be loaded.
            val status = orderHandle.value?.status
            // Kotlin's equals on a nullable String returns false for null, so a missing status
            // does not match here. The separate null-order check ends polling when a reload fails,
            // because loadTrackOrder clears the order on failure.
            if (status.equals("completed", true) ||
                status.equals("delivered", true) ||
                orderHandle.value == null
            ) break
            delay(4000)
            loadTrackOrder(
                context, errorHandle, orderHandle, loadingHandle, isLaundryHandle,
                timelineHandle, activeId.value
            )
        }
    }

    val order = orderHandle.value
    // Once an order is loaded, the server's orderId is preferred over the typed id, and it is the
    // value that is shown, copied and passed to onViewDetails.
    val orderId = order?.orderId ?: activeId.value
    val status = order?.status
    val isLaundry = isLaundryHandle.value
    // The pill is a label and colour pair: the label is drawn in the colour, over the same colour
    // at 12% alpha.
    val pill = if (isLaundry) laundryStatusPill(status) else parcelStatusPill(status)
    // Uses the same two statuses that stop polling, and it gates the Write Review button.
    val isDone = status.equals("completed", true) || status.equals("delivered", true)

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF9FAFB))) {
        // ── Orange header with 28dp bottom radius + back button + search field ──
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp)).background(primaryOrange).statusBarsPadding().padding(horizontal = 20.dp).padding(top = 8.dp, bottom = 40.dp)
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The header arrow calls the same handleBack as system back, so the courier
                    // session is re-saved on both paths.
                    IconButton(onClick = handleBack, modifier = Modifier.align(Alignment.CenterStart)) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White) }
                    Text("Track Your Parcel", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.align(Alignment.Center))
                }
                Text("Enter your parcel tracking number to\ntrack your parcel live", color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 16.dp))
                Spacer(Modifier.height(20.dp))
                // Search field
                Row(
                    modifier = Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(28.dp)).background(Color.White).padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.MyLocation, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color(0xFF4B5563))
                    Box(Modifier.padding(horizontal = 10.dp).width(1.dp).height(20.dp).background(Color(0xFFE5E7EB)))
                    // Typing only updates query. Only the IME search action copies the text into
                    // activeId and triggers a load. It trims before removing "#", so " #AB12"
                    // becomes "AB12", and blank input is ignored, which keeps the current order on
                    // screen.
                    BasicTextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(fontSize = 15.sp, color = Color.Black),
                        cursorBrush = SolidColor(primaryOrange),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            val v = query.value.trim().removePrefix("#")
                            if (v.isNotBlank()) activeId.value = v
                        })
                    ) { inner ->
                        Box {
                            // The placeholder is drawn in the same Box under the field's inner
                            // text, and only while the query is blank.
                            if (query.value.isBlank()) Text("# Tracking ID", color = Color(0xFFD1D5DB), fontSize = 15.sp)
                            inner()
                        }
                    }
                    // The QR icon only reports the tap through onProductQrClick; the search state
                    // is not changed here.
                    Icon(painterResource(R.drawable.ic_qr_scanner), contentDescription = "Product QR", modifier = Modifier.size(24.dp).clickable { onProductQrClick() }, tint = Color(0xFF4B5563))
                }
            }
        }

        // The negative 22dp offset pulls the cards up into the header's 40dp bottom padding, so
        // the first card overlaps the orange area.
        Column(modifier = Modifier.fillMaxSize().offset(y = (-22).dp).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            // The spinner appears only while nothing is loaded. Later polls set loading to true
            // while an order is still held, so they refresh the content in place without blanking
            // it.
            if (loadingHandle.value && order == null) {
                Box(modifier = Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = primaryOrange)
                }
            } else if (errorHandle.value != null && order == null) {
                // The error card is shown only when there is no order. An error from a failed poll
                // also cleared the order, so it replaces the status card.
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Text(errorHandle.value ?: "Not found", modifier = Modifier.padding(24.dp), color = Color.Gray)
                }
            } else if (order != null) {
                // ── Status card ──
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // "Tracking ID:" label + id with copy icon
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text("Tracking ID:", color = Color(0xFF9CA3AF), fontSize = 14.sp)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The "#" is added only for display. The copy icon below puts the
                                // id on the clipboard without it.
                                Text(if (orderId.startsWith("#")) orderId else "#$orderId", color = Color(0xFF1F2937), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                Icon(Icons.Default.ContentCopy, contentDescription = "Copy", modifier = Modifier.padding(start = 8.dp).size(18.dp).clickable { clipboard.setText(AnnotatedString(orderId)) }, tint = Color(0xFF1F2937))
                            }
                        }
                        Spacer(Modifier.height(20.dp))
                        // Progress nodes
                        if (isLaundry) LaundryProgressNodes(status) else ParcelProgressNodes(status)
                        Spacer(Modifier.height(20.dp))
                        // Pickup / Drop-off row
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                // The left date comes from createdAt and the right one from
                                // updatedAt, falling back to createdAt. Both are cut down by
                                // formatDateLabel.
                                Text(formatDateLabel(order.createdAt), color = Color(0xFF6B7280), fontSize = 12.sp)
                                Text(order.pickupAddress ?: "Pickup", color = Color(0xFF1F2937), fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
                            }
                            // Round icon between: box (laundry) / truck (parcel)
                            Box(
                                modifier = Modifier.padding(horizontal = 8.dp).size(48.dp).clip(RoundedCornerShape(50)).border(1.dp, primaryOrange, RoundedCornerShape(50)),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(if (isLaundry) R.drawable.ic_box else R.drawable.ic_delivery_truck),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    contentScale = ContentScale.Fit
                                )
                            }
                            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                                Text(formatDateLabel(order.updatedAt ?: order.createdAt), color = Color(0xFF6B7280), fontSize = 12.sp)
                                // The drop-off text falls back first to the pickup address and
                                // then to the literal "Drop-off".
                                Text(order.deliveryAddress ?: order.pickupAddress ?: "Drop-off", color = Color(0xFF1F2937), fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp), textAlign = TextAlign.End)
                            }
                        }
                        // Status pill + View Details
                        Spacer(Modifier.height(16.dp))
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Surface(shape = RoundedCornerShape(20.dp), color = pill.second.copy(alpha = 0.12f)) {
                                Text(pill.first, color = pill.second, fontSize = 14.sp, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
                            }
                            // onViewDetails receives orderId, which is the server id once an order
                            // has loaded rather than the typed text.
                            Text("View Details", color = primaryOrange, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { onViewDetails(orderId) })
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // ── Tracking Timeline ──
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(modifier = Modifier.padding(vertical = 8.dp)) {
                        Text("Tracking Timeline", fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, color = Color(0xFF111827), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
                        // Laundry orders always get the status-driven timeline, because
                        // loadTrackOrder returns before fetching any timeline for them. A null
                        // status is drawn as "rider_assigned".
                        if (isLaundry) {
                            LaundryTrackingTimeline(status ?: "rider_assigned")
                        } else if (timelineHandle.value.isNotEmpty()) {
                            // Events from the timeline or courier-track endpoint are drawn only
                            // for parcel orders that have at least one event.
                            ParcelTimeline(timelineHandle.value)
                        } else {
                            // Fallback timeline built from the status alone
                            LaundryTrackingTimeline(status ?: "rider_assigned")
                        }
                    }
                }

                // The review button follows isDone, so it appears on the same load that stops
                // polling.
                if (isDone) {
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = onWriteReview, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(28.dp), colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)) {
                        Text("Write Review", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * The receiver is the tracking number. The result is true if it starts with "LAU" or "LND" in any
 * case, such as "lnd-42", or if the order's serviceType contains "laundry". With a null order,
 * only the prefixes are checked.
 */
private fun String.looksLaundry(order: Order?): Boolean =
    startsWith("LAU", ignoreCase = true) ||
        startsWith("LND", ignoreCase = true) ||
        order?.serviceType?.contains("laundry", ignoreCase = true) == true

/**
 * A null order or null serviceType becomes "" and yields false. "Parcel_Express" lowercases to
 * "parcel_express" and yields true because it contains "parcel".
 */
private fun Order?.looksCourier(): Boolean {
    val type = this?.serviceType?.lowercase(Locale.ROOT) ?: ""
    return type.contains("courier") || type.contains("parcel") || type.contains("delivery")
}

/**
 * Fills the caller's states from up to four API calls and finishes with the courier-session
 * bookkeeping. The caller reads the states after this suspend call returns, so every return path
 * must leave the order and message consistent.
 */
private suspend fun loadTrackOrder(
    context: Context,
    messageState: MutableState<String?>,
    orderState: MutableState<Order?>,
    loadingState: MutableState<Boolean>,
    laundryState: MutableState<Boolean>,
    timelineState: MutableState<List<TimelineEvent>>,
    trackingNumber: String
) {
    // A blank id sets the message and clears the order without any request, and the loading flag
    // is not touched.
    if (trackingNumber.isBlank()) {
        messageState.value = "Enter a tracking number"
        orderState.value = null
        return
    }
    // Loading is set before any request. The finally below resets it on every path, including the
    // early returns inside the try.
    loadingState.value = true
    // Clears the previous message so a stale error is not shown next to a freshly loaded order.
    messageState.value = null
    try {
        val resp = ApiClient.apiService.getOrderById(trackingNumber).await()
        // An unsuccessful or empty regular lookup falls through to the laundry endpoint with the
        // same id.
        if (!resp.success || resp.data == null) {
            // Not found as a regular order: try it as a laundry order.
            val laundry = ApiClient.apiService.getLaundryOrderDetail(trackingNumber).await()
            // A laundry hit sets the order and the laundry flag and returns at once. No timeline
            // is fetched and ActiveCourierSession is not touched for it.
            if (laundry.success && laundry.data != null) {
                orderState.value = laundry.data
                laundryState.value = true
            } else {
                orderState.value = null
                // The message prefers the laundry endpoint's text, then the regular endpoint's
                // text, then "Order not found".
                messageState.value = laundry.message ?: resp.message ?: "Order not found"
            }
            return
        }
        orderState.value = resp.data
        // Even an order from the regular endpoint counts as laundry when its id prefix or
        // serviceType says so.
        laundryState.value = trackingNumber.looksLaundry(resp.data)
        if (laundryState.value) return

        // Timeline failures are caught here, so they leave the loaded order in place instead of
        // reaching the outer catch that clears it.
        try {
            val tlResp = ApiClient.apiService.getOrderTimeline(trackingNumber).await()
            timelineState.value = tlResp.data ?: emptyList()
        } catch (e: Exception) {
            timelineState.value = emptyList()
        }
        // The courier track endpoint is tried only when the order timeline came back empty or
        // failed.
        if (timelineState.value.isEmpty()) {
            try {
                val courierResp = ApiClient.apiService.courierTrack(trackingNumber).await()
                val body = courierResp.data
                // The body is an untyped map. A missing or non-list "timeline" entry becomes an
                // empty list, and then nothing is assigned.
                val timelineData = body?.get("timeline") as? List<*> ?: emptyList<Any>()
                if (courierResp.success && body != null && timelineData.isNotEmpty()) {
                    // Each entry prefers the "at", "state" and "note" keys, falling back to
                    // "date", "status" and "description". With three entries, indices 0 and 1 are
                    // completed and index 2 is active; a single entry is active only.
                    timelineState.value = timelineData.mapIndexed { index, item ->
                        val map = item as Map<*, *>
                        TimelineEvent(
                            date = map["at"] as? String ?: map["date"] as? String,
                            status = map["state"] as? String ?: map["status"] as? String,
                            description = map["note"] as? String ?: map["description"] as? String,
                            isCompleted = index < timelineData.lastIndex,
                            isActive = index == timelineData.lastIndex
                        )
                    }
                }
            } catch (e: Exception) {}
        }
        // A null status is treated as "in_progress", so such a courier order is saved to the
        // session as in progress.
        val status = orderState.value?.status ?: "in_progress"
        // An order counts as a courier delivery if its serviceType looks like one or if the
        // session already tracks this id.
        val isCourierDelivery = orderState.value.looksCourier() ||
            ActiveCourierSession.matchesOrder(context, trackingNumber)
        if (isCourierDelivery) {
            // Finished or cancelled statuses clear the session only when it belongs to this id.
            // Any other status re-saves it: "on_the_way" saves (id, "on_the_way").
            when (status.lowercase()) {
                "completed", "delivered", "cancelled", "canceled" -> {
                    if (ActiveCourierSession.matchesOrder(context, trackingNumber)) {
                        ActiveCourierSession.clear(context)
                    }
                }
                else -> ActiveCourierSession.save(context, trackingNumber, status)
            }
        }
    } catch (e: Exception) {
        // Any exception from the regular or laundry lookup or from the session calls lands here.
        // It sets the message, using "Network error" when the exception has none, and clears the
        // order, which also ends polling.
        messageState.value = e.message ?: "Network error"
        orderState.value = null
    } finally {
        loadingState.value = false
    }
}

// Parcel progress row of the track order screen: maps a status string to how
// many steps are reached and draws the numbered steps with their labels and
// connecting dividers.
@Composable
private fun ParcelProgressNodes(status: String?) {
    // Normalises the status before matching: "Picked-Up" becomes "picked_up" and "In Transit"
    // becomes "in_transit".
    val s = status?.lowercase(Locale.ROOT)?.replace(' ', '_')?.replace('-', '_')
    // The result is the index of the current step, from 0 to 4. A null or empty status maps to 0,
    // and any unrecognised status maps to 1.
    val idx = when (s) {
        null, "pending", "searching_rider", "" -> 0
        "accepted", "rider_assigned" -> 1
        "picked_up", "collecting" -> 2
        "in_progress", "on_the_way", "delivering", "in_transit" -> 3
        "completed", "delivered" -> 4
        else -> 1
    }
    val crumbs = listOf("Placed", "Assigned", "Picked up", "In transit", "Delivered")
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // Each step is a column of weight 1, followed by a divider of weight 0.28 between steps,
        // so there are four dividers.
        crumbs.forEachIndexed { i, label ->
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // Steps before idx are green, the step at idx is orange and later steps are grey.
                // For idx 2, steps 1 and 2 are green, step 3 is orange and steps 4 and 5 are grey.
                val nodeColor = when {
                    i < idx -> verifiedGreen
                    i == idx -> primaryOrange
                    else -> Color(0xFFE5E7EB)
                }
                // The current step is drawn at 32dp and the others at 26dp, so the row's height
                // follows the current step.
                Box(
                    Modifier
                        .size(if (idx == i) 32.dp else 26.dp)
                        .clip(CircleShape)
                        .background(nodeColor),
                    contentAlignment = Alignment.Center
                ) {
                    // The number and label are white or dark up to and including the current step,
                    // and grey after it.
                    Text("${i + 1}", color = if (i <= idx) Color.White else Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Text(
                    label,
                    fontSize = 9.sp,
                    color = if (i <= idx) Color(0xFF111827) else Color.Gray,
                    maxLines = 1,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            // A divider is orange when it follows a reached step (i < idx). For idx 2, the
            // dividers after steps 1 and 2 are orange.
            if (i < crumbs.lastIndex) {
                Box(
                    Modifier
                        .weight(0.28f)
                        .height(2.dp)
                        .background(if (i < idx) primaryOrange else Color(0xFFE5E7EB))
                )
            }
        }
    }
}

// Draws the list of parcel events as a vertical timeline, with a marker per event,
// a connecting line between events, and the status, date and description text.
@Composable
private fun ParcelTimeline(events: List<TimelineEvent>) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        events.forEachIndexed { index, event ->
            val done = event.isCompleted || event.isActive
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(
                                if (done) PrimaryOrange else Color(0xFFE5E7EB)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Every marker shows the check mark, and only its colours change with
                        // done.
                        Text(
                            text     = "✓",
                            color    = if (done) Color.White else Color.Gray,
                            fontSize = 12.sp
                        )
                    }
                    // A connector of fixed 36dp height follows every event but the last, whatever
                    // the height of the text beside it.
                    if (index < events.lastIndex) {
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(36.dp)
                                .background(Color(0xFFE5E7EB))
                        )
                    }
                }

                Spacer(Modifier.width(12.dp))

                Column {
                    // A missing status shows as "Update". The date and description below are shown
                    // as raw strings, and only when they are non-blank.
                    Text(
                        event.status ?: "Update",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    if (!event.date.isNullOrBlank()) {
                        Text(
                            event.date!!,
                            fontSize = 12.sp,
                            color = Color.Gray
                        )
                    }
                    if (!event.description.isNullOrBlank()) {
                        Text(
                            event.description!!,
                            fontSize = 13.sp,
                            color = Color(0xFF6B7280),
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }
        }
    }
}

// This file holds one part of the track-order screen's top-level helpers: status pill mapping
// and date label formatting. It uses these members declared elsewhere:
// val primaryOrange: Color
// val verifiedGreen: Color
private fun parcelStatusPill(status: String?): Pair<String, Color> {
    // Statuses are lowercased but not otherwise normalised, unlike ParcelProgressNodes, so
    // "picked-up" reaches the else branch. Unknown statuses show with underscores turned into
    // spaces, so "out_for_pickup" becomes "out for pickup", and null shows "In progress".
    // "pending" shows as "Still Packaged".
    return when (status?.lowercase(Locale.ROOT)) {
        "pending", "searching_rider" -> "Still Packaged" to primaryOrange
        "accepted", "rider_assigned" -> "Assigned" to primaryOrange
        "picked_up" -> "Picked up" to primaryOrange
        "in_transit", "on_the_way", "in_progress" -> "In transit" to primaryOrange
        "completed", "delivered" -> "Delivered" to verifiedGreen
        else -> (status?.replace('_', ' ') ?: "In progress") to primaryOrange
    }
}

/**
 * No parsing is done here. Null or blank input shows "—", a longer string keeps only its first 10
 * characters, and a string of 10 or fewer characters is returned unchanged.
 */
private fun formatDateLabel(raw: String?): String {
    if (raw.isNullOrBlank()) return "—"
    return raw.take(10)
}
