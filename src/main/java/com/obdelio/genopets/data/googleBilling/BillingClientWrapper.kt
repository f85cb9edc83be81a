/*
 * Wraps one BillingClient and publishes the store's products and this user's owned purchases as
 * StateFlows. startBillingConnection must run first: only after setup reports OK does it load the
 * product details (one subscription and two one-time products) and both purchase lists. This
 * object is the client's purchases listener, so a completed purchase is acknowledged and then
 * queryPurchases runs again. Each flow starts empty and is replaced only on an OK response, so a
 * failed query leaves the last value in place.
 */
package com.obdelio.genopets.data.googleBilling

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the store's products and this user's purchases as flows for SubscriptionDataRepository.
 */
class BillingClientWrapper(context: Context) : PurchasesUpdatedListener {

    /** Product id to details of the subscriptions on sale */
    private val _subscribeWithProductDetails = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /**
     * Keyed by productId, for example "year_subscribe" to its details; it stays empty until the
     * first successful query.
     */
    val subscribeWithProductDetails: StateFlow<Map<String, ProductDetails>> =
        _subscribeWithProductDetails.asStateFlow()

    /** Product id to details of the one-time products on sale */
    private val _productWithProductDetails = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /**
     * Keys are "one_time_purchase" and "discount_one_time_purchase" when the store returns both.
     */
    val productWithProductDetails: StateFlow<Map<String, ProductDetails>> =
        _productWithProductDetails.asStateFlow()

    /**
     * Subscription purchases owned by the user; each successful query replaces the whole list.
     */
    private val _purchasesSubscribe = MutableStateFlow<List<Purchase>>(emptyList())
    val purchasesSubscribe: StateFlow<List<Purchase>> = _purchasesSubscribe.asStateFlow()

    /**
     * One-time purchases owned by the user; each successful query replaces the whole list.
     */
    private val _purchasesProduct = MutableStateFlow<List<Purchase>>(emptyList())
    val purchasesProduct: StateFlow<List<Purchase>> = _purchasesProduct.asStateFlow()

    /**
     * Holds the outcome of the latest acknowledgement: true after OK, false after any other code.
     */
    private val _isNewPurchaseAcknowledged = MutableStateFlow(false)
    val isNewPurchaseAcknowledged: StateFlow<Boolean> = _isNewPurchaseAcknowledged.asStateFlow()

    /**
     * setListener(this) routes every purchase result from launchBillingFlow to onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Connects to the store; once connected, sets billingConnectionState and loads the products
     * and the purchases.
     */
    fun startBillingConnection(
        billingConnectionState: MutableLiveData<Boolean>,
        viewModelScope: CoroutineScope
    ) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other setup code, nothing is posted and no query runs.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingConnectionState.postValue(true)
                    queryProductDetails()
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only the state changes here; nothing in this class reconnects.
                billingConnectionState.postValue(false)
            }
        })
    }

    private fun queryProductDetails() {
        // Only one subscription id is asked for, so this map holds at most one entry.
        query(BillingClient.ProductType.SUBS, listOf("year_subscribe")) {
            _subscribeWithProductDetails.value = it
        }
        query(
            BillingClient.ProductType.INAPP,
            listOf("one_time_purchase", "discount_one_time_purchase")
        ) { _productWithProductDetails.value = it }
    }

    /**
     * Builds one request for all ids of a single product type and hands result the returned list
     * keyed by productId; on a non-OK response, result is not called.
     */
    private fun query(
        productType: String,
        productIds: List<String>,
        result: (Map<String, ProductDetails>) -> Unit
    ) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(productType)
                    .build()
            })
            .build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // associateBy keeps the last entry if two details share an id.
                result(productDetailsList.associateBy { it.productId })
            }
        }
    }

    private fun queryPurchases() {
        // A purchases query takes one product type, so subscriptions and one-time products are
        // asked for separately, and each callback fills only its own flow.
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                _purchasesSubscribe.value = purchases
            }
        }
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                _purchasesProduct.value = purchases
            }
        }
    }

    /**
     * A completed purchase is acknowledged, then the purchase lists are read again; a cancelled
     * or failed one changes nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled flow, an error, or an OK with a null list returns here without touching any
        // flow.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        // Only unacknowledged purchases are acknowledged; with two new ones, the flag ends with
        // whichever acknowledgement finishes last.
        purchases.filterNot { it.isAcknowledged }.forEach { purchase ->
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { result ->
                _isNewPurchaseAcknowledged.value =
                    result.responseCode == BillingClient.BillingResponseCode.OK
            }
        }
        // This runs without waiting for the acknowledgements, so the refreshed list may still show
        // new purchases as unacknowledged.
        queryPurchases()
    }

    /** Opens the store's purchase screen. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        // The returned BillingResult is not used; the outcome arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params)
    }

    fun terminateBillingConnection() {
        // After this, startBillingConnection must run again before any query.
        billingClient.endConnection()
    }
}
