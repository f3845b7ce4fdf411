/*
 * Runs the rider-search phase of a booking on top of a map. On entry it asks RideViewModel to
 * start searching. While an order id exists it polls the rider's location, and it stops polling
 * when the screen leaves composition. Every recomposition reads bookingStep, searchError and the
 * coordinates from the view model. Step 2 shows the searching state, and step 3 triggers a single
 * call to onRiderMatched. The bottom panel depends on service type, step and error, and both
 * cancel buttons call cancelSearching before onBackClick.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextSecondary
import com.google.android.gms.maps.model.LatLng

/**
 * onRiderMatched receives the created order id, or "TRK" when that id is null. By default, model
 * is the RideViewModel from the nearest ViewModelStoreOwner, so it is shared with other screens
 * using the same owner.
 */
@Composable
fun RiderSearchingScreen(
    onBackClick: () -> Unit,
    onRiderMatched: (String) -> Unit,
    model: RideViewModel = viewModel()
) {
    // Start searching when this screen loads
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition, not on each
        // recomposition. The Retry button is the only other caller here.
        model.startSearching()
    }

    // Keep updating rider location marker for this order
    val orderId = model.createdOrderId
    // Keyed on orderId, so the effect runs again when the id changes, for example from null to a
    // real value after the order is created.
    LaunchedEffect(orderId) {
        // A null or blank id skips polling entirely.
        if (!orderId.isNullOrBlank()) model.startRiderLocationPolling(orderId)
    }

    // The onDispose block runs when this screen leaves composition, whether through navigation or
    // back, so polling does not outlive the screen.
    DisposableEffect(Unit) {
        onDispose { model.stopRiderLocationPolling() }
    }



    // Guards onRiderMatched from firing twice. The effect below also restarts when createdOrderId
    // changes while bookingStep is already 3.
    var navigated by remember { mutableStateOf(false) }
    // Example: the step moves from 2 to 3 with id "A1", so navigated becomes true and "A1" is
    // passed on. If the id later changes, the effect re-runs but does nothing.
    LaunchedEffect(model.bookingStep, model.createdOrderId) {
        if (model.bookingStep == 3 && !navigated) {
            navigated = true
            onRiderMatched(model.createdOrderId ?: "TRK")
        }

    }

    // A latitude of exactly 0.0 is treated as unset and yields no marker, whatever the longitude.
    // For example, pickupLat 0.0 with pickupLng 77.5 gives null.
    val pickup = if (model.pickupLat == 0.0) null else LatLng(model.pickupLat, model.pickupLng)
    val drop = if (model.dropLat == 0.0) null else LatLng(model.dropLat, model.dropLng)
    val rider = if (model.riderLat == 0.0) null else LatLng(model.riderLat, model.riderLng)

    // The match is case-insensitive, so "ride" and "RIDE" also select the orange sheet.
    val isRide = model.serviceName.equals("Ride", ignoreCase = true)

    Box(modifier = Modifier.fillMaxSize()) {
        // The route is drawn only while searching (step 2). The map's back action cancels the
        // search before navigating away, the same as the cancel buttons.
        VastMapScreen(
            pickupLatLng = pickup,
            dropLatLng = drop,
            riderLatLng = rider,
            showRoute = model.bookingStep == 2,
            onBackClick = {
                model.cancelSearching()
                onBackClick()
            }
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The orange sheet appears only for Ride at step 2 with no error. Every other
                // combination, including a Ride search that failed, falls through to the white
                // card.
                if (isRide && model.bookingStep == 2 && model.searchError == null) {
                    // Orange bottom sheet while searching for a ride
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                            .background(PrimaryOrange)
                            .padding(top = 12.dp, bottom = 18.dp),
                        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                    ) {
                        // This bar and the next form a decorative drag-handle look; no drag
                        // handling is attached.
                        Box(
                            modifier = Modifier
                                .width(45.dp)
                                .height(1.5.dp)
                                .background(Color.White.copy(alpha = 0.5f))
                        )
                        Spacer(Modifier.height(3.dp))
                        Box(
                            modifier = Modifier
                                .width(45.dp)
                                .height(1.5.dp)
                                .background(Color.White.copy(alpha = 0.5f))
                        )
                        Spacer(Modifier.height(14.dp))
                        Text(
                            text = "Finding Rider",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(10.dp))
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = Color.White,
                            strokeWidth = 3.dp
                        )

                        Spacer(Modifier.height(12.dp))
                        // Cancelling first, then calling onBackClick, tells the view model to stop
                        // the search before the screen is left.
                        VastButton(
                            text = "Cancel Request",
                            onClick = {
                                model.cancelSearching()
                                onBackClick()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp),
                            containerColor = Color.White,
                            contentColor = Color.Red
                        )
                    }
                } else {
                    // Fallback: small dialog-like card
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .background(Color.White)
                            .padding(20.dp),
                        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                    ) {
                        // An error takes precedence over the step, so a failed search always shows
                        // Retry whatever bookingStep holds.
                        if (model.searchError != null) {
                            // The elvis operator hands Text a non-null String; the branch above
                            // already checked that searchError is not null.
                            Text(text = model.searchError ?: "", color = Color.Red, textAlign = TextAlign.Center)
                            Spacer(Modifier.height(12.dp))
                            // Retry calls startSearching again and stays on this screen; it does
                            // not call cancelSearching first.
                            VastButton(text = "Retry", onClick = { model.startSearching() })
                        } else if (model.bookingStep == 2) {
                            CircularProgressIndicator(color = PrimaryOrange)
                            Spacer(Modifier.height(16.dp))
                            Text("Finding the best rider for you…", fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
                            Spacer(Modifier.height(16.dp))

                            VastButton(
                                text = "Cancel Request",
                                onClick = {
                                    model.cancelSearching()
                                    onBackClick()
                                },
                                containerColor = Color(0xFFF3F4F6),
                                contentColor = Color.Red
                            )
                        } else {
                            // This branch is reached for any step other than 2 with no error, such
                            // as step 3 in the moment before navigation.
                            Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(48.dp), tint = Color(0xFF22C55E))
                            Spacer(Modifier.height(12.dp))
                            Text("Rider Matched!", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                            // When no matched name is known, "Service Man" is shown instead.
                            Text(model.matchedRiderName ?: "Service Man", modifier = Modifier.padding(top = 4.dp), color = TextSecondary)
                        }
                    }
                }
            }
        }
    }
}
