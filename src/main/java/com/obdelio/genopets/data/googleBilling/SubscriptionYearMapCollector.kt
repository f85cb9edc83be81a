/*
 * Pulls the "year_subscribe" ProductDetails out of each incoming map and emits only that value
 * downstream.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный маппер для коллекции [Flow]
 * Выполняет маппинг
 */
class SubscriptionYearMapCollector(
    private val downstream: FlowCollector<ProductDetails>
) : FlowCollector<Map<String, ProductDetails>> {

    /**
     * The !! throws NullPointerException when the key is absent, so SubscriptionYearFilterFlow
     * must filter maps before they reach this mapping.
     */
    override suspend fun emit(value: Map<String, ProductDetails>) =
        downstream.emit(value["year_subscribe"]!!)
}
