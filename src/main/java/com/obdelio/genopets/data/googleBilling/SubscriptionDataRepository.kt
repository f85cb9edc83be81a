package com.obdelio.genopets.data.googleBilling

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

/** Репозиторий выставления счетов по подписке */
class SubscriptionDataRepository(billingClientWrapper: BillingClientWrapper) {

    /**
     * These ids match the literal keys checked in the filter and map collectors, so changing an id
     * here means changing the same string there too.
     */
    companion object {

        /** Product id годовой подписки в Google Play */
        private const val BASIC_SUB = "year_subscribe"

        /** Product id продукта со скидкой в Google Play */
        private const val DISCOUNT_ONE_TIME_PURCHASE = "discount_one_time_purchase"

        /** Product id продукта в Google Play */
        private const val ONE_TIME_PURCHASE = "one_time_purchase"
    }

    /**
     * Детали продукта годовой подписки
     */
    val basicSubscribeDetails: Flow<ProductDetails> = billingClientWrapper.subscribeWithProductDetails
        .filterSubscriptionYearFlow()
        .mapSubscriptionYearFlow()

    /**
     * Детали продукта со скидкой
     */
    val basicDiscountProductDetails: Flow<ProductDetails> = billingClientWrapper.productWithProductDetails
        .filterDiscountFlow()
        .mapDiscountFlow()

    /**
     * Детали продукта
     */
    val basicProductDetails: Flow<ProductDetails> = billingClientWrapper.productWithProductDetails
        .filterOneTimePurchaseFlow()
        .mapOneTimePurchaseFlow()

    /**
     * Список покупок подписки
     */
    val purchasesSubscribe: Flow<List<Purchase>> = billingClientWrapper.purchasesSubscribe

    /**
     * Список покупок для продукта
     */
    val purchasesProduct: Flow<List<Purchase>> = billingClientWrapper.purchasesProduct

    /**
     * Признак покупки обработана
     */
    val isNewPurchaseAcknowledged: Flow<Boolean> = billingClientWrapper.isNewPurchaseAcknowledged

    /**
     * Фильтр на основе продукта на продажу годовой подписки
     */
    private fun Flow<Map<String, ProductDetails>>.filterSubscriptionYearFlow() =
        SubscriptionYearFilterFlow(this)

    /**
     * Маппер продукта годовой подписки
     */
    private fun Flow<Map<String, ProductDetails>>.mapSubscriptionYearFlow() =
        SubscriptionYearMapFlow(this)

    /**
     * Кастомный фильтр для коллекции [Flow]
     */
    private fun Flow<Map<String, ProductDetails>>.filterOneTimePurchaseFlow() =
        OneTimePurchaseFilterFlow(this)

    /**
     * Кастомный маппер для коллекции [Flow]
     */
    private fun Flow<Map<String, ProductDetails>>.mapOneTimePurchaseFlow() =
        OneTimePurchaseMapFlow(this)

    /**
     * Кастомный фильтр для коллекции [Flow]
     */
    private fun Flow<Map<String, ProductDetails>>.filterDiscountFlow() =
        DiscountFilterFlow(this)

    /**
     * Кастомный маппер для коллекции [Flow]
     */
    private fun Flow<Map<String, ProductDetails>>.mapDiscountFlow() =
        DiscountMapFlow(this)
}
