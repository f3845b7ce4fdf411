/*
 * A callback that accepts a sponsored ad and ignores it.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private val noOpSponsoredAd: (SponsoredAd) -> Unit = {}
