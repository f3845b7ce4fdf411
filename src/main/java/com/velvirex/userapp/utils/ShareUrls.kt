/*
 * Builds public share links for app entities, each on its own host and path, and routes most of
 * them through withRef to add an optional referral code. Path values are form-encoded by
 * URLEncoder, so a space becomes + and a slash becomes %2F.
 */
package com.velvirex.userapp.utils

import java.net.URLEncoder

/** Web URLs for sharing user-facing entities, with an optional referral code. */
object ShareUrls {
    private const val SITE = "https://brandsite.example"
    private const val SHOP = "https://shop.brandsite.example"

    fun product(productId: String, ref: String? = null): String =
        withRef("$SHOP/product/${URLEncoder.encode(productId, "UTF-8")}", ref)

    fun profile(userId: String, ref: String? = null): String =
        withRef("$SITE/u/$userId", ref)

    fun courierQuote(quoteId: String, ref: String? = null): String =
        withRef("https://courier.brandsite.example/quote/${URLEncoder.encode(quoteId, "UTF-8")}", ref)

    fun laundryService(slug: String, ref: String? = null): String =
        withRef("https://laundry.brandsite.example/service/${URLEncoder.encode(slug, "UTF-8")}", ref)

    fun waterProduct(productId: String, ref: String? = null): String =
        withRef("https://water.brandsite.example/product/${URLEncoder.encode(productId, "UTF-8")}", ref)

    fun rechargeOperator(operator: String, ref: String? = null): String =
        withRef("https://recharge.brandsite.example/operator/${URLEncoder.encode(operator, "UTF-8")}", ref)

    /**
     * With no city given, the link uses dhaka.
     */
    fun ride(city: String = "dhaka", ref: String? = null): String =
        withRef("https://ride.brandsite.example/ride/${URLEncoder.encode(city, "UTF-8")}", ref)

    fun smartLink(code: String): String = "https://link.brandsite.example/s/$code"

    fun payCheckout(paymentId: String): String =
        "https://pay.brandsite.example/checkout/${URLEncoder.encode(paymentId, "UTF-8")}"

    /**
     * ref is appended as the only query parameter because none of the base URLs has one. A null or
     * blank ref returns the URL unchanged, and ref "a b" gives ?ref=a+b.
     */
    private fun withRef(url: String, ref: String?): String =
        if (ref.isNullOrBlank()) url else "$url?ref=${URLEncoder.encode(ref, "UTF-8")}"
}
