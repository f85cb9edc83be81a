package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный маппер для коллекции [Flow]
 * Подготавливает [Collector] для выполнения маппинга
 */
class OneTimePurchaseMapFlow(
    private val source: Flow<Map<String, ProductDetails>>
) : Flow<ProductDetails> {

    /**
     * This must follow OneTimePurchaseFilterFlow, because the mapper assumes the one-time purchase
     * key is present in every map.
     */
    override suspend fun collect(collector: FlowCollector<ProductDetails>) =
        source.collect(OneTimePurchaseMapCollector(collector))
}
