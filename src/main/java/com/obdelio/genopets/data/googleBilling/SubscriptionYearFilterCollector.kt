/*
 * Forwards a product-details map downstream only when it contains the "year_subscribe" key and
 * discards any map without it.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный фильтр для коллекции [Flow]
 * Выполняет фильтрацию
 */
class SubscriptionYearFilterCollector(
    private val downstream: FlowCollector<Map<String, ProductDetails>>
) : FlowCollector<Map<String, ProductDetails>> {

    /**
     * Both branches return Unit, so a skipped map ends this call quietly and upstream emission
     * simply continues.
     */
    override suspend fun emit(value: Map<String, ProductDetails>) =
        if (value.containsKey("year_subscribe"))
            downstream.emit(value)
        else
            Unit
}
