/*
 * Immutable billing snapshot: flags for renewable and prepaid basic plans, default false, plus
 * product details and purchase lists, null by default; changes are made with copy().
 */
package com.obdelio.genopets.viewModels.premium

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

data class MainState(
    val hasRenewableBasic: Boolean? = false,
    val hasPrepaidBasic: Boolean? = false,
    val basicProductDetails: ProductDetails? = null,
    val basicDiscountProductDetails: ProductDetails? = null,
    val basicSubscribeDetails: ProductDetails? = null,
    val purchasesSubscribe: List<Purchase>? = null,
    val purchasesProduct: List<Purchase>? = null,
)
