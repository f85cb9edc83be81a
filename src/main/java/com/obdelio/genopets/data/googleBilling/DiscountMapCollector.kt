/*
 * Reduces each incoming map to its "discount_one_time_purchase" entry and emits only that
 * ProductDetails to the downstream collector.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный маппер для коллекции [Flow]
 * Выполняет маппинг
 */
class DiscountMapCollector(
    private val downstream: FlowCollector<ProductDetails>
) : FlowCollector<Map<String, ProductDetails>> {

    /**
     * A map without the key makes !! throw NullPointerException, so SubscriptionDataRepository
     * applies DiscountFilterFlow before this mapping.
     */
    override suspend fun emit(value: Map<String, ProductDetails>) =
        downstream.emit(value["discount_one_time_purchase"]!!)
}
