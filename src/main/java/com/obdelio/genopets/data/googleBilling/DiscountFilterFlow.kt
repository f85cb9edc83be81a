/*
 * Wraps a source flow of product-details maps so that each collection routes through a new
 * DiscountFilterCollector, and only maps holding the discount key reach the caller.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный фильтр для коллекции [Flow]
 * Подготавливает [Collector] для выполнения фильтрации
 */
class DiscountFilterFlow(private val source: Flow<Map<String, ProductDetails>>) :
    Flow<Map<String, ProductDetails>> {
    /**
     * The filtering collector is created per collect call, so separate collections share no state.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, ProductDetails>>) =
        source.collect(DiscountFilterCollector(collector))
}
