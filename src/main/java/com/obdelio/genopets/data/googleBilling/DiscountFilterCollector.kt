/*
 * Forwards each product-details map downstream only when it contains the
 * "discount_one_time_purchase" key and silently drops every other map.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный фильтр для коллекции [Flow]
 * Выполняет фильтрацию
 */
class DiscountFilterCollector(
    private val downstream: FlowCollector<Map<String, ProductDetails>>
) : FlowCollector<Map<String, ProductDetails>> {

    /**
     * Both branches evaluate to Unit, so a rejected map neither emits nor fails, and the source
     * keeps being collected.
     */
    override suspend fun emit(value: Map<String, ProductDetails>) =
        if (value.containsKey("discount_one_time_purchase"))
            downstream.emit(value)
        else
            Unit
}
