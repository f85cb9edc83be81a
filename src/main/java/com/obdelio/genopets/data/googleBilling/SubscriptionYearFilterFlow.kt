/*
 * Wraps a source flow of product-details maps so that collecting it runs each map through a
 * SubscriptionYearFilterCollector placed before the caller's collector.
 */
package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный фильтр для коллекции [Flow]
 * Подготавливает [Collector] для выполнения фильтрации
 */
class SubscriptionYearFilterFlow(
    private val source: Flow<Map<String, ProductDetails>>
) : Flow<Map<String, ProductDetails>> {

    /**
     * A fresh filtering collector is made for each collection, so repeated collections do not
     * interfere with one another.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, ProductDetails>>) =
        source.collect(SubscriptionYearFilterCollector(collector))
}
