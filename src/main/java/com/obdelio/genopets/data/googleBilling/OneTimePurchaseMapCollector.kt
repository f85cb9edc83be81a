/*
 * Turns each incoming map into its "one_time_purchase" ProductDetails and passes that single value
 * downstream.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный маппер для коллекции [Flow]
 * Выполняет маппинг
 */
class OneTimePurchaseMapCollector(
    private val downstream: FlowCollector<ProductDetails>
) : FlowCollector<Map<String, ProductDetails>> {

    /**
     * A missing key makes !! throw NullPointerException, so OneTimePurchaseFilterFlow must come
     * first, as SubscriptionDataRepository arranges.
     */
    override suspend fun emit(value: Map<String, ProductDetails>) =
        downstream.emit(value["one_time_purchase"]!!)
}
