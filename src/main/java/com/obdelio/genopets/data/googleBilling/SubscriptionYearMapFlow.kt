package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный маппер для коллекции [Flow]
 * Подготавливает [Collector] для выполнения маппинга
 */
class SubscriptionYearMapFlow(
    private val source: Flow<Map<String, ProductDetails>>
) : Flow<ProductDetails> {

    /**
     * This must sit after SubscriptionYearFilterFlow, because the mapper assumes every incoming
     * map already has the year subscription key.
     */
    override suspend fun collect(collector: FlowCollector<ProductDetails>) =
        source.collect(SubscriptionYearMapCollector(collector))
}
