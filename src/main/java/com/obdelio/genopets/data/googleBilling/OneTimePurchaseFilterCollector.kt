/*
 * Lets a product-details map through only if it holds the exact key "one_time_purchase"; other
 * maps produce no emission.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный фильтр для коллекции [Flow]
 * Выполняет фильтрацию
 */
class OneTimePurchaseFilterCollector(
    private val downstream: FlowCollector<Map<String, ProductDetails>>
) : FlowCollector<Map<String, ProductDetails>> {

    /**
     * containsKey matches whole keys, so a map whose only key is "discount_one_time_purchase" is
     * dropped here.
     */
    override suspend fun emit(value: Map<String, ProductDetails>) =
        if (value.containsKey("one_time_purchase"))
            downstream.emit(value)
        else
            Unit
}
