/*
 * Creates a billing client wrapper from the application context, builds a subscription repository
 * on top of it, and exposes that repository's subscription and one-time purchase flows for the UI
 * to collect. The billing connection is started once, when the view model is constructed, and any
 * exception thrown while starting it goes to Crashlytics. The title of the current screen is kept
 * as a string resource id in Compose state, starting at R.string.Market.
 */
package com.obdelio.genopets.viewModels.mainScreen

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.obdelio.genopets.R
import com.obdelio.genopets.data.googleBilling.BillingClientWrapper
import com.obdelio.genopets.data.googleBilling.SubscriptionDataRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

@HiltViewModel
class MainScreenViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {

    /**
     * Must be declared before repo because repo is built from it, and Kotlin runs property
     * initializers in declaration order.
     */
    private val billingClient = BillingClientWrapper(applicationContext)

    // Репозиторий подписки
    private var repo = SubscriptionDataRepository(billingClient)

    // Потоки покупок
    private val _billingConnectionState = MutableLiveData(false)
    /**
     * Both flows are read directly from repo, so collectors see exactly what the repository emits.
     */
    val currentSubscribePurchasesFlow: Flow<List<Purchase>> = repo.purchasesSubscribe
    val currentProductPurchasesFlow: Flow<List<Purchase>> = repo.purchasesProduct

    // Название текущего экрана
    var screenName by mutableStateOf(R.string.Market)

    /**
     * Runs after all property initializers, so billingClient and _billingConnectionState already
     * exist when they are handed to the wrapper together with viewModelScope.
     */
    init {
        try {
            billingClient.startBillingConnection(
                billingConnectionState = _billingConnectionState,
                viewModelScope = viewModelScope
            )
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by startBillingConnection reach this catch.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
