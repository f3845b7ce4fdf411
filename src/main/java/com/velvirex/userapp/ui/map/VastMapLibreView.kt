/*
 * Embeds a map view from the com.mapbox.mapboxsdk API in Compose, loads the OpenFreeMap liberty
 * style, and draws pickup, drop-off and rider markers plus a route line. The MapView is created
 * once and kept across recompositions, and host lifecycle events are forwarded to it. When the map
 * is ready, its UI settings are set and the style starts loading. Only after the style callback
 * puts the map into state does the drawing effect run: it clears the map, redraws everything and
 * moves the camera through fitCamera.
 */
package com.velvirex.userapp.ui.map

import android.opengl.GLSurfaceView
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style

/**
 * OpenFreeMap + MapLibre renderer.
 */
@Composable
fun VastMapLibreView(
    modifier: Modifier = Modifier,
    pickup: GeoPoint? = null,
    dropoff: GeoPoint? = null,
    rider: GeoPoint? = null,
    showRoute: Boolean = true,
    routePoints: List<GeoPoint> = emptyList(),
    routeColorArgb: Int = 0xFFFF6B00.toInt(),
    /** When false, the map view is hidden (GONE) and takes no clicks or focus. */
    surfaceVisible: Boolean = true,
    /** When non-null, receives the coordinates of taps on the map. */
    onMapClick: ((GeoPoint) -> Unit)? = null
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Set only inside the style-loaded callback, so a non-null value also means the style has
    // finished loading.
    val mapboxMapRef = remember { mutableStateOf<MapboxMap?>(null) }
    val styleLoaded = remember { mutableStateOf(false) }

    // Mapbox.getInstance runs before the MapView is constructed. onCreate(null) starts the view
    // without restoring any saved state.
    val mapView = remember {
        Mapbox.getInstance(context)
        MapView(context).apply {
            onCreate(null)
            // Once the view tree exists, keep the GL surface below Compose content.
            post { keepMapSurfaceUnderCompose(this) }
        }
    }

    // Forwards each host lifecycle event to the map, and tears the map down when this composable
    // leaves composition or the owner changes. Exceptions from onDestroy are swallowed in both
    // places.
    DisposableEffect(lifecycleOwner, mapView) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                Lifecycle.Event.ON_DESTROY -> { try { mapView.onDestroy() } catch (_: Exception) {} }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            try {
                mapView.onPause()
                mapView.onStop()
                mapView.onDestroy()
            } catch (_: Exception) { }
        }
    }

    AndroidView(
        modifier = modifier.fillMaxSize(),
        factory = {
            mapView.apply {
                // The factory returns the remembered view. This callback fires once the map object
                // is ready.
                getMapAsync { mapbox ->
                    // Built-in compass arrow off.
                    mapbox.uiSettings.apply {
                        isCompassEnabled = false
                        isAttributionEnabled = true
                        isLogoEnabled = true
                        // Allow two-finger rotation of the map.
                        isRotateGesturesEnabled = true
                    }
                    // The callback sets styleLoaded first and then publishes the map. Both are
                    // keys of the LaunchedEffect below, so drawing starts only after the style
                    // exists.
                    mapbox.setStyle(
                        Style.Builder().fromUri("https://tiles.openfreemap.org/styles/liberty")
                    ) {
                        styleLoaded.value = true
                        mapboxMapRef.value = mapbox
                    }
                    // The listener returns true, which consumes the click. It captures the
                    // onMapClick that was current when the factory ran.
                    mapbox.addOnMapClickListener { latLng ->
                        onMapClick?.invoke(GeoPoint(latLng.latitude, latLng.longitude))
                        true
                    }
                }
            }
        },
        update = { view ->
            view.visibility = if (surfaceVisible) View.VISIBLE else View.GONE
            view.isClickable = surfaceVisible
            view.isFocusable = surfaceVisible
        }
    )

    // Restarts on any change to the inputs or the map state, so each run redraws from scratch.
    LaunchedEffect(pickup, dropoff, rider, routePoints, showRoute, styleLoaded.value, mapboxMapRef.value, routeColorArgb) {
        val mapbox = mapboxMapRef.value ?: return@LaunchedEffect
        if (!styleLoaded.value) return@LaunchedEffect

        // Removes earlier markers and polylines so that repeated runs do not stack duplicates.
        mapbox.clear()

        pickup?.let { mapbox.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title("Pickup")) }
        dropoff?.let { mapbox.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title("Drop-off")) }
        rider?.let { mapbox.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title("Rider")) }

        // A single route point does not count as a route. With one routePoint plus pickup and
        // drop-off set, a straight two-point line from pickup to drop-off is drawn.
        val pathToDraw = when {
            !showRoute -> emptyList()
            routePoints.size >= 2 -> routePoints
            pickup != null && dropoff != null -> listOf(pickup, dropoff)
            else -> emptyList()
        }
        if (pathToDraw.size >= 2) {
            val polyline = PolylineOptions().color(routeColorArgb).width(6f)
            for (p in pathToDraw) polyline.add(LatLng(p.latitude, p.longitude))
            mapbox.addPolyline(polyline)
        }

        // Gets routePoints even when showRoute is false, so the camera can still frame an undrawn
        // route.
        fitCamera(mapbox, pickup, dropoff, rider, routePoints)
    }
}

/** Puts every surface in the view tree into media-overlay Z order, never on top. */
private fun keepMapSurfaceUnderCompose(root: View) {
    // Walks the whole tree depth-first. GLSurfaceView and plain SurfaceView get the same Z-order
    // calls, and errors are ignored.
    fun walk(view: View) {
        if (view is GLSurfaceView) {
            try {
                view.setZOrderMediaOverlay(true)
                view.setZOrderOnTop(false)
            } catch (_: Exception) { }
        } else if (view is SurfaceView) {
            try {
                view.setZOrderMediaOverlay(true)
                view.setZOrderOnTop(false)
            } catch (_: Exception) { }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
    }
    walk(root)
}

private fun fitCamera(
    mapbox: MapboxMap,
    pickup: GeoPoint?,
    dropoff: GeoPoint?,
    rider: GeoPoint?,
    routePoints: List<GeoPoint>
) {
    // Frames pickup, drop-off and every route point with 120 pixels of padding. If that throws,
    // the camera centres on pickup at zoom 13 instead.
    if (pickup != null && dropoff != null) {
        try {
            val bounds = LatLngBounds.Builder()
                .include(LatLng(pickup.latitude, pickup.longitude))
                .include(LatLng(dropoff.latitude, dropoff.longitude))
            for (p in routePoints) bounds.include(LatLng(p.latitude, p.longitude))
            mapbox.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 120))
            return
        } catch (_: Exception) {
            mapbox.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pickup.latitude, pickup.longitude), 13.0))
            return
        }
    }
    // Without both endpoints, the camera centres at zoom 14 on the first of pickup, drop-off or
    // rider that is non-null. For example, only a rider centres on the rider. When all three are
    // null it falls back to MapStyleConfig.DHAKA.
    val fallback = pickup ?: dropoff ?: rider ?: MapStyleConfig.DHAKA
    mapbox.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(fallback.latitude, fallback.longitude), 14.0))
}
