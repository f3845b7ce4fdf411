/*
 * Keeps a video quality choice in private shared preferences and turns it into ExoPlayer track
 * limits. get and set read and write the enum name. resolveMaxHeight turns the choice into a
 * height cap, and for AUTO it checks the active network. applyToPlayer turns that height into size
 * and bitrate caps on the player's track selection parameters.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.media3.exoplayer.ExoPlayer

object VideoPlaybackQuality {
    private const val PREFS = "video_playback_prefs"
    private const val KEY_MODE = "quality_preference"

    fun get(context: Context): VideoQualityPreference {
        val raw = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_MODE, VideoQualityPreference.AUTO.name)
        // A missing or unknown stored name comes back as AUTO.
        return VideoQualityPreference.fromStorage(raw)
    }

    fun set(context: Context, preference: VideoQualityPreference) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_MODE, preference.name)
            .apply()
    }

    /**
     * If no preference is passed, the default reads the stored one on every call.
     */
    fun resolveMaxHeight(context: Context, preference: VideoQualityPreference = get(context)): Int =
        when (preference) {
            VideoQualityPreference.AUTO -> autoMaxHeight(context)
            VideoQualityPreference.MAX -> Int.MAX_VALUE
            VideoQualityPreference.P360 -> 360
            VideoQualityPreference.P480 -> 480
            VideoQualityPreference.P720 -> 720
            VideoQualityPreference.P1080 -> 1080
        }

    fun applyToPlayer(
        player: ExoPlayer,
        context: Context,
        preference: VideoQualityPreference = get(context)
    ) {
        val maxHeight = resolveMaxHeight(context, preference)
        val params = player.trackSelectionParameters.buildUpon()
        // Int.MAX_VALUE comes from MAX, or from AUTO on a fast or unknown unmetered link, and
        // means no limit, so the constraints are cleared rather than set.
        if (maxHeight >= Int.MAX_VALUE / 2) {
            params.clearVideoSizeConstraints()
            params.setMaxVideoBitrate(Int.MAX_VALUE)
        } else {
            // Only the height is capped; the width stays unbounded.
            params.setMaxVideoSize(Int.MAX_VALUE, maxHeight)
            // The bitrate cap goes by height band; for example, 720 gives 3,500,000 and 1080 gives
            // 6,000,000.
            val bitrateCeiling = when {
                maxHeight <= 360 -> 800_000
                maxHeight <= 480 -> 1_600_000
                maxHeight <= 720 -> 3_500_000
                else -> 6_000_000
            }
            params.setMaxVideoBitrate(bitrateCeiling)
        }
        player.trackSelectionParameters = params.build()
    }

    private fun autoMaxHeight(context: Context): Int {
        // With no connectivity service it falls back to 720; with no active network or
        // capabilities it falls back to 480.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return 720
        val network = cm.activeNetwork ?: return 480
        val caps = cm.getNetworkCapabilities(network) ?: return 480
        val wifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        val unmetered = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        val downstreamKbps = caps.linkDownstreamBandwidthKbps
        return when {
            // On Wi-Fi, Ethernet or unmetered links, a bandwidth of 0 or less (unknown) or at
            // least 8000 kbps means no cap; 4000 kbps gives 1080 and 2000 kbps gives 720.
            wifi || unmetered -> when {
                downstreamKbps <= 0 || downstreamKbps >= 8000 -> Int.MAX_VALUE
                downstreamKbps >= 3000 -> 1080
                else -> 720
            }
            // On metered links, 3000 kbps gives 720, 1000 kbps gives 360 and an unknown bandwidth
            // gives 480.
            downstreamKbps >= 5000 -> 1080
            downstreamKbps >= 2500 -> 720
            downstreamKbps >= 1200 -> 480
            downstreamKbps > 0 -> 360
            else -> 480
        }
    }
}
