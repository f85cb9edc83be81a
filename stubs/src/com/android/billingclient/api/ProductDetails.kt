/*
 * Stand-in for Google Play Billing's product and purchase types (see BillingClient.kt): the
 * catalogue the stand-in offers, and the purchases that only a test's own call records.
 */
package com.android.billingclient.api

/**
 * Built directly here; the library's ProductDetails has no public constructor and comes only from
 * a product query.
 */
class ProductDetails(
    val productId: String,
    val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: MutableList<SubscriptionOfferDetails>?
) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String)

    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long)

    internal companion object {
        val catalogue = listOf(
            ProductDetails(
                "one_time_purchase", BillingClient.ProductType.INAPP,
                OneTimePurchaseOfferDetails("$29.99"), null
            ),
            ProductDetails(
                "discount_one_time_purchase", BillingClient.ProductType.INAPP,
                OneTimePurchaseOfferDetails("$14.99"), null
            ),
            ProductDetails(
                "year_subscribe", BillingClient.ProductType.SUBS, null,
                mutableListOf(
                    SubscriptionOfferDetails(
                        "year_subscribe_intro",
                        PricingPhases(
                            listOf(
                                PricingPhase("$4.99", 4_990_000),
                                PricingPhase("$9.99", 9_990_000)
                            )
                        )
                    )
                )
            )
        )
    }
}

class Purchase(
    val products: List<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    internal val productType: String
) {
    var isAcknowledged = false
        internal set
}

/**
 * What the stand-in Play Store knows of this user. Nothing in the app records a purchase: only a
 * test's own call does.
 */
object BillingStandIn {
    internal val purchases = mutableListOf<Purchase>()

    /** Product ids of every billing flow launched, in order. */
    val launchedFlows = mutableListOf<String>()

    fun recordPurchase(productId: String, purchaseTime: Long) {
        val product = ProductDetails.catalogue.first { it.productId == productId }
        purchases += Purchase(listOf(productId), purchaseTime, "token-$productId-$purchaseTime", product.productType)
    }

    fun reset() {
        purchases.clear()
        launchedFlows.clear()
    }
}
