/*
 * Manages in-app purchases through a billing wrapper and a subscription repository built on that
 * same wrapper. Construction starts the billing connection, which receives the connection-state
 * LiveData and the ViewModel's coroutine scope. The repository's three product-detail flows are
 * merged into a single MainState stream, and its subscription and product purchase lists are
 * exposed as separate flows. buy picks the lowest-priced offer token for subscriptions and
 * launches the purchase screen only when the caller reports no current purchases. onCleared closes
 * the connection, so no purchase can be launched after the ViewModel is cleared.
 */
package com.obdelio.genopets.viewModels.premium

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.obdelio.genopets.data.googleBilling.BillingClientWrapper
import com.obdelio.genopets.data.googleBilling.SubscriptionDataRepository
import com.obdelio.genopets.enums.PurchaseType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class PremiumViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {

    private var billingClient = BillingClientWrapper(applicationContext)

    /**
     * The repository shares this wrapper instance, so its flows depend on the connection that init
     * starts.
     */
    private var repo = SubscriptionDataRepository(billingClient)

    // Checks if the billing client is connected to Play Store.
    private val _billingConnectionState = MutableLiveData(false)
    val billingConnectionState: LiveData<Boolean> = _billingConnectionState

    init {
        // Failures while starting the connection are sent to Crashlytics instead of being thrown,
        // so the ViewModel is still created and the connection state stays at its initial false.
        try {
            billingClient.startBillingConnection(_billingConnectionState, viewModelScope)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Gets the full set of products available for purchase.
    val productsForSaleFlows: Flow<MainState> = combine(
        repo.basicSubscribeDetails,
        repo.basicDiscountProductDetails,
        repo.basicProductDetails
    ) { subscribeDetails, discountDetails, productDetails ->
        MainState(
            basicProductDetails = productDetails,
            basicDiscountProductDetails = discountDetails,
            basicSubscribeDetails = subscribeDetails
        )
    }

    // Get the current purchases of the user of type subscription.
    val currentSubscribePurchasesFlow: Flow<List<Purchase>> = repo.purchasesSubscribe

    // Get the current purchases of the user of type product.
    val currentProductPurchasesFlow: Flow<List<Purchase>> = repo.purchasesProduct

    // Treats every offer in offerDetails as eligible and returns them in a new list.
    private fun retrieveEligibleOffers(
        offerDetails: MutableList<ProductDetails.SubscriptionOfferDetails>
    ): MutableList<ProductDetails.SubscriptionOfferDetails> {
        // The result is a new list, so callers can change it without touching the product's own
        // offer list.
        val eligibleOffers: MutableList<ProductDetails.SubscriptionOfferDetails> =
            mutableListOf()
        offerDetails.forEach { offerDetail ->
            eligibleOffers.add(offerDetail)
        }
        return eligibleOffers
    }

    // Return the least priced offer available.
    private fun leastPricedOfferToken(
        offerDetails: MutableList<ProductDetails.SubscriptionOfferDetails>
    ): String {
        // This starting value is returned unchanged when the list is empty or when no offer has
        // any pricing phases; buy still treats the result as non-null.
        var offerToken = String()
        var leastPricedOffer: ProductDetails.SubscriptionOfferDetails
        // Starting at Long.MAX_VALUE lets the first phase examined always win. Every pricing phase
        // of every offer is compared, not only the recurring price. For example, offer A has
        // phases [0, 4990000] and offer B has [2990000]: A's free phase of 0 is the lowest, so A's
        // token is returned. Because the comparison is strict, an equal price later on keeps the
        // earlier offer.
        var lowestPrice = Long.MAX_VALUE

        if (offerDetails.size > 0) {
            offerDetails.forEach { offerDetail ->
                for (price in offerDetail.pricingPhases.pricingPhaseList) {
                    // Get the cheapest price.
                    if (price.priceAmountMicros < lowestPrice) {
                        lowestPrice = price.priceAmountMicros
                        leastPricedOffer = offerDetail
                        offerToken = leastPricedOffer.offerToken
                    }
                }
            }
        }
        return offerToken
    }

    // Build the billing params for the subscribe offer the clients chooses.
    private fun subscribeBillingFlowParamsBuilder(
        productDetails: ProductDetails,
        offerToken: String
    ): BillingFlowParams.Builder {
        // The offer token selects which base plan or offer of the subscription the purchase uses.
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
    }

    // Build the billing params for the single product the clients chooses.
    private fun productBillingFlowParamsBuilder(productDetails: ProductDetails): BillingFlowParams.Builder {
        // No offer token is set here, which fits one-time products that have no subscription
        // offers.
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            )
    }

    // Launch the billing flow.
    fun buy(
        productDetails: ProductDetails,
        currentPurchases: List<Purchase>?,
        activity: Activity,
        purchaseType: PurchaseType
    ) {
        val offerDetails = productDetails.subscriptionOfferDetails
        // This is null when the product has no subscription offer details, and then offerToken is
        // null as well.
        val offerClientCanSee =
            if (offerDetails == null) null else retrieveEligibleOffers(offerDetails)
        val offerToken = offerClientCanSee?.let { leastPricedOfferToken(it) }

        // A purchase is launched only when the caller passes null or an empty list. Any existing
        // purchase, of any type, blocks it.
        if (currentPurchases.isNullOrEmpty()) {

            val billingParams =
                if (purchaseType == PurchaseType.Subscribe) {
                    if (offerToken != null) {
                        // BillingFlowParams to buy a subscribe offer
                        subscribeBillingFlowParamsBuilder(productDetails, offerToken)
                    } else {
                        // A subscription without offer details produces no params, so nothing is
                        // launched.
                        null
                    }
                } else {
                    // BillingFlowParams to buy a single product
                    productBillingFlowParamsBuilder(productDetails)
                }

            // The builder is only turned into final params here, right before the purchase screen
            // opens.
            billingParams?.let {
                billingClient.launchBillingFlow(
                    activity, it.build()
                )
            }

        } else {
            // User already has current purchases; only log it.
            Log.d(TAG, "User has more than 1 current purchase.")
        }
    }

    override fun onCleared() {
        // Ends the connection opened in init once the ViewModel is no longer used.
        billingClient.terminateBillingConnection()
    }

    companion object {
        private const val TAG = "MainViewModel"
    }
}
