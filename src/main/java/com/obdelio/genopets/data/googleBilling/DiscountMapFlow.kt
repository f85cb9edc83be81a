package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Кастомный маппер для коллекции [Flow]
 * Подготавливает [Collector] для выполнения маппинга
 */
class DiscountMapFlow(private val source: Flow<Map<String, ProductDetails>>) :
    Flow<ProductDetails> {

    /**
     * This must follow DiscountFilterFlow, because the mapper expects the discounted product key
     * in every map it receives.
     */
    override suspend fun collect(collector: FlowCollector<ProductDetails>) =
        source.collect(DiscountMapCollector(collector))
}
