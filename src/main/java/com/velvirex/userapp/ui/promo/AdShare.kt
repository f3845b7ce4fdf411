/*
 * Builds a plain-text summary of a sponsored ad and sends it to the system chooser as an
 * ACTION_SEND intent, using the headline or advertiser name as the subject.
 */
package com.velvirex.userapp.ui.promo

import android.content.Context
import android.content.Intent
import com.velvirex.userapp.models.SponsoredAd

/**
 * Opens the system share sheet with ad details. Includes [SponsoredAd.ctaPayload] only when it starts with "http".
 */
fun shareSponsoredAd(context: Context, ad: SponsoredAd) {
    val cta = ad.ctaPayload?.takeIf { it.startsWith("http") }.orEmpty()
    val text = buildString {
        append(ad.advertiserName?.takeIf { it.isNotBlank() } ?: "Sponsored")
        if (!ad.headline.isNullOrBlank()) {
            append("\n")
            append(ad.headline)
        }
        if (cta.isNotBlank()) {
            append("\n")
            append(cta)
        }
    }.trim().ifBlank { ad.title.ifBlank { "Check out this ad" } }

    val sendIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
        // The subject is null when both the headline and the advertiser name are missing.
        putExtra(
            Intent.EXTRA_SUBJECT,
            ad.headline?.takeIf { it.isNotBlank() } ?: ad.advertiserName,
        )
    }
    context.startActivity(Intent.createChooser(sendIntent, "Share ad"))
}
