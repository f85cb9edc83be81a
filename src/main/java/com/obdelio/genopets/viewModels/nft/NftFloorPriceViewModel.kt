/*
 * Holds a Compose-observable list of floor price records for five collections and refreshes it on
 * every emission of the network status flow. The init block starts collection in viewModelScope,
 * so it is cancelled when the ViewModel is cleared. collectLatest restarts the fetch block on each
 * new status. The list is swapped only after all five requests succeed.
 */
package com.obdelio.genopets.viewModels.nft

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdelio.genopets.App
import com.obdelio.genopets.data.restApi.NftModel
import com.obdelio.genopets.utils.NetworkStatusTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NftFloorPriceViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
) : ViewModel() {

    // Network status tracker
    private val networkStatusTracker = NetworkStatusTracker(applicationContext)

    /**
     * Starts empty, so observers see no items until the first full round succeeds. Its order
     * follows the request order below: base collection first, cracked eggs last.
     */
    var nftModels by mutableStateOf(listOf<NftModel>())

    init {
        // getNft suspends for as long as the status flow stays open, so it needs its own coroutine
        // instead of running inline in init.
        viewModelScope.launch {
            getNft()
        }
    }

    private suspend fun getNft() {
        // Waiting network
        networkStatusTracker.networkStatus.collectLatest { status ->
            try {
                // Getting nft prices
                val request = App.instance.nftGetRequest
                // The five requests run one after another. If any request throws, none of the
                // results are published.
                val genopetsFloorPriceData = request.nftGet("genopets")
                val genesisGenopetsHabitats = request.nftGet("genesis_genopets_habitats")
                val genopetsRefinedGenotypeCrystals = request.nftGet("genopets_refined_genotype_crystals")
                val genopetsTerraformSeeds = request.nftGet("genopets_terraform_seeds")
                val genopetsCrackedEggs = request.nftGet("genopets_cracked_eggs")

                //Update values
                nftModels = listOf(
                    genopetsFloorPriceData,
                    genesisGenopetsHabitats,
                    genopetsRefinedGenotypeCrystals,
                    genopetsTerraformSeeds,
                    genopetsCrackedEggs,
                )
            } catch (ex: Exception) {
                // A failed round is recorded and the last list stays; the next status change
                // fetches again.
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        }
    }
}
