/*
 * Draws a Google map that fills its box, with up to three coloured markers, a route line and
 * overlay controls on top, all set by parameters. VastMapScreen first folds its many alias
 * parameters into one value each. It then keeps a saved camera state, which a keyed effect moves
 * whenever the points or the route change. The map, distance pill, search pulse, back button,
 * location button and bottom content are siblings in one Box, so each later one draws above the
 * earlier ones. MapSearchPulse is a private helper that runs its own endless scale animation.
 */
package com.velvirex.userapp.ui.map

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import kotlin.coroutines.cancellation.CancellationException

/**
 * Used only when no pickup, dropoff or rider point resolves, and only for the camera's first
 * position.
 */
private val defaultCenter = LatLng(23.8103, 90.4125)

/**
 * Full-bleed map with pickup, dropoff, optional rider marker, and a route polyline.
 * Use [modifier] to choose fill vs fraction of the screen (e.g. `fillMaxHeight(0.5f)` for half-and-half layouts).
 *
 * Pass [routePoints] for a curved route; otherwise a 2-point straight line is used.
 */
@Composable
fun VastMapScreen(
    modifier: Modifier = Modifier,
    pickup: LatLng? = null,
    dropoff: LatLng? = null,
    rider: LatLng? = null,
    /** Pulsing orange circle at the map centre while [pickup] is set. */
    showPulse: Boolean = false,
    showRoute: Boolean = true,
    routePoints: List<LatLng>? = emptyList(),
    routeColor: Color = primaryOrange,
    /** Optional distance/duration string (e.g. "5.6 km"). */
    distanceKmLabel: String? = null,
    onBack: (() -> Unit)? = null,
    onUseCurrentLocation: (() -> Unit)? = null,
    onMapClick: ((LatLng) -> Unit)? = null,
    // The names the ride, laundry, cleaner and courier screens give the same points and callbacks.
    pickupLatLng: LatLng? = null,
    pickupLoc: LatLng? = null,
    pickupLocation: LatLng? = null,
    /** The one point of a service visit (shown as the pickup marker). */
    serviceLocation: LatLng? = null,
    userLocation: LatLng? = null,
    drop: LatLng? = null,
    dropLatLng: LatLng? = null,
    dropLoc: LatLng? = null,
    dropLocation: LatLng? = null,
    dropoffLocation: LatLng? = null,
    riderLatLng: LatLng? = null,
    riderLat: LatLng? = null,
    isSearching: Boolean = false,
    /** When false the camera cannot be moved by gestures. */
    interactive: Boolean = true,
    isMapMovable: Boolean = interactive,
    polylinePoints: List<LatLng>? = null,
    polylineColor: Color? = null,
    routeLabel: String? = null,
    useDarkTheme: Boolean = false,
    initialStatus: String? = null,
    onBackClick: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
    onBackOverlayClick: (() -> Unit)? = null,
    onCurrentLocationClick: (() -> Unit)? = null,
    onMapTap: ((LatLng) -> Unit)? = null,
    onServiceLocationChanged: ((LatLng) -> Unit)? = null,
    onServiceLocationCommitted: ((LatLng) -> Unit)? = null,
    enableServiceDragWithLongPressHint: Boolean = false,
    bottomSheet: (@Composable ColumnScope.() -> Unit)? = null,
    bottomSheetContent: (@Composable ColumnScope.() -> Unit)? = null,
    /** Content placed at the bottom of the map. */
    bottomContent: @Composable ColumnScope.() -> Unit = {},
) {
    // Each alias chain takes the first non-null value from left to right. For example, with pickup
    // null, serviceLocation A and userLocation B, the pickup marker sits at A.
    val pickup = pickup ?: pickupLatLng ?: pickupLoc ?: pickupLocation ?: serviceLocation ?: userLocation
    val dropoff = dropoff ?: drop ?: dropLatLng ?: dropLoc ?: dropLocation ?: dropoffLocation
    val rider = rider ?: riderLatLng ?: riderLat
    // Either flag alone turns the pulse on.
    val showPulse = showPulse || isSearching
    // A non-null polylinePoints wins even when it is empty. Passing an empty list there hides any
    // routePoints and leaves the route as a straight pickup-to-dropoff line.
    val routePoints = polylinePoints ?: routePoints.orEmpty()
    val routeColor = polylineColor ?: routeColor
    val distanceKmLabel = distanceKmLabel ?: routeLabel
    // The back button appears only if one of these four callbacks is non-null, and the first one
    // found is the one called.
    val onBack = onBack ?: onBackClick ?: onCloseClick ?: onBackOverlayClick
    val onUseCurrentLocation = onUseCurrentLocation ?: onCurrentLocationClick
    // onServiceLocationCommitted is only the last fallback, so it is not called when onMapClick or
    // onMapTap is given.
    val onMapClick = onMapClick ?: onMapTap ?: onServiceLocationCommitted
    // The bottomContent default is an empty lambda, so this value is never null.
    val bottomContent = bottomSheet ?: bottomSheetContent ?: bottomContent
    val primary = pickup ?: dropoff ?: rider ?: defaultCenter
    // The saved state survives recomposition and configuration change, so primary sets the camera
    // only when the state is first created; later point changes move the camera through the effect
    // below.
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(primary, 14f)
        }
    }

    // Any change to these four keys cancels a running camera animation and starts the effect again
    // with the new values.
    LaunchedEffect(pickup, dropoff, rider, routePoints) {
        if (pickup != null && dropoff != null) {
            try {
                // The bounds take both ends plus every route point, so a route that bends outside
                // the pickup-dropoff box still fits; 120 is the padding in pixels kept around the
                // edges.
                val b = LatLngBounds.builder().include(pickup).include(dropoff)
                routePoints.forEach { b.include(it) }
                val bounds = b.build()
                val update = CameraUpdateFactory.newLatLngBounds(bounds, 120)
                cameraPositionState.animate(update)
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled effect, when the keys change or the screen leaves
                // composition, stops instead of falling into the snap below.
                throw e
            } catch (_: Exception) {
                // Any other failure snaps the camera to the pickup at zoom 13 without animation.
                cameraPositionState.position = CameraPosition.fromLatLngZoom(pickup, 13f)
            }
        } else {
            // With fewer than two ends, the camera centres at zoom 14 on pickup, else dropoff,
            // else rider; with none of them it stays where it was.
            val single = pickup ?: dropoff ?: rider ?: return@LaunchedEffect
            cameraPositionState.position = CameraPosition.fromLatLngZoom(single, 14f)
        }
    }

    Box(modifier.fillMaxSize()) {
        // isMapMovable controls only the scroll and zoom gestures; the compass, toolbar, location
        // and zoom buttons are all off.
        val uiSettings = MapUiSettings(
            compassEnabled = false,
            mapToolbarEnabled = false,
            myLocationButtonEnabled = false,
            zoomControlsEnabled = false,
            scrollGesturesEnabled = isMapMovable,
            zoomGesturesEnabled = isMapMovable,
        )
        // The map's own location dot is off; this screen shows its own location button instead.
        val properties = MapProperties(isMyLocationEnabled = false)

        // A tap passes its coordinate to the resolved onMapClick; when that is null, taps do
        // nothing.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            properties = properties,
            uiSettings = uiSettings,
            onMapClick = { latLng -> onMapClick?.invoke(latLng) },
        ) {
            // A marker is placed only for a non-null point: pickup is azure, dropoff red and rider
            // orange.
            pickup?.let { pos ->
                Marker(
                    state = MarkerState(position = pos),
                    title = "Pickup",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE),
                )
            }
            dropoff?.let { pos ->
                Marker(
                    state = MarkerState(position = pos),
                    title = "Drop-off",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED),
                )
            }
            rider?.let { pos ->
                Marker(
                    state = MarkerState(position = pos),
                    title = "Rider",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE),
                )
            }
            // The route needs both ends, so a rider point alone never gets a line.
            if (showRoute && pickup != null && dropoff != null) {
                // Fewer than two route points cannot form a line, so a list of size 0 or 1 falls
                // back to the straight pickup-to-dropoff segment.
                val pts = if (routePoints.size >= 2) routePoints else listOf(pickup, dropoff)
                // The line is 14 px wide, with round caps and joints so that sharp turns in a
                // curved route do not show corners.
                Polyline(
                    points = pts,
                    color = routeColor,
                    width = 14f,
                    startCap = RoundCap(),
                    endCap = RoundCap(),
                    jointType = JointType.ROUND,
                )
            }
        }

        // A blank label, such as only spaces, is skipped, and the pill also needs both ends, just
        // as the route does.
        if (!distanceKmLabel.isNullOrBlank() && pickup != null && dropoff != null) {
            // The top gap is 100dp when a back button shows and 128dp otherwise; the pill is a
            // white capsule at 95% opacity.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = if (onBack != null) 100.dp else 128.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.95f))
                    .padding(horizontal = 14.dp, vertical = 8.dp),
            ) {
                Text(
                    distanceKmLabel,
                    color = primaryOrange,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }

        // isSearching without a pickup shows no pulse.
        if (showPulse && pickup != null) {
            // The pulse is centred on the Box, not on the pickup coordinate, so it matches the
            // pickup only while the camera is centred there.
            MapSearchPulse(modifier = Modifier.align(Alignment.Center))
        }

        // With no align, the back button sits at the top-left, 16dp in and 48dp down, and draws
        // above the map and the pill.
        onBack?.let { navigateBack ->
            Surface(
                shape = CircleShape,
                color = Color.White,
                shadowElevation = 4.dp,
                modifier = Modifier
                    .padding(start = 16.dp, top = 48.dp)
                    .size(44.dp)
                    .clickable { navigateBack() },
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "Back",
                        tint = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.size(22.dp),
                    )
                }
            }
        }

        // The button sits at the bottom-right, raised 180dp, and shows only when a location
        // callback resolved.
        onUseCurrentLocation?.let { useLocation ->
            FloatingActionButton(
                onClick = useLocation,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 180.dp),
                containerColor = Color.White,
                contentColor = primaryOrange,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_location_target),
                    contentDescription = "Current location",
                    modifier = Modifier.size(24.dp),
                )
            }
        }

        // Bottom content spans the full width at the bottom and draws last, so it covers the map,
        // pulse and buttons wherever they overlap.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            bottomContent()
        }
    }
}

/**
 * Draws an 80dp translucent orange disc that grows from 1x to 1.8x (144dp) over 1800 ms, then
 * jumps back to 1x and repeats for as long as it stays in composition.
 */
@Composable
private fun MapSearchPulse(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "mapPulse")
    // RepeatMode.Restart makes each cycle start again at 1f instead of shrinking back, so the disc
    // only ever grows.
    val pulseScale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(1800),
            repeatMode = RepeatMode.Restart,
        ),
        label = "pulseScale",
    )
    // graphicsLayer scales only the drawing, so the Box keeps its 80dp layout size and nearby
    // content does not shift; the background comes after the layer, so the disc is scaled with it.
    Box(
        modifier
            .size(80.dp)
            .graphicsLayer(
                scaleX = pulseScale,
                scaleY = pulseScale,
            )
            .background(
                color = primaryOrange.copy(alpha = 0.15f),
                shape = CircleShape,
            ),
    )
}
