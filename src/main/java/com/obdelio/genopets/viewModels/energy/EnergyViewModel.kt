/*
 * Keeps Compose state for energy values by mirroring the level held in the app's data store and
 * loading a list of energy values from a remote info request. At creation two coroutines start in
 * viewModelScope: one copies each stored value into dataStoreEnergyCurrentValue, and the other
 * fetches again on every network status emission and turns the level-keyed map into a list ordered
 * by level.
 */
package com.obdelio.genopets.viewModels.energy

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdelio.genopets.App
import com.obdelio.genopets.data.restApi.EnergyModel
import com.obdelio.genopets.utils.NetworkStatusTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EnergyViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {
    private val networkStatusTracker: NetworkStatusTracker = NetworkStatusTracker(applicationContext)

    private var firstInit by mutableStateOf(false)

    var energyPriceIsActive by mutableStateOf(false)

    var dataStoreEnergyCurrentValue by mutableStateOf(1)


    var energyList: List<String> by mutableStateOf(listOf())

    init {
        // Each collection runs in its own launch because collect does not return while its flow
        // stays open, so a shared coroutine would hold back the fetch.
        viewModelScope.launch {
            App.instance.energyLevelDataStore.data.collect {
                dataStoreEnergyCurrentValue = it
            }
        }

        viewModelScope.launch {
            getEnergyList()
        }

    }

    /**
     * Sorting by the integer key gives numeric order, so keys 10, 2 and 1 yield the values for
     * levels 1, 2 and 10.
     */
    private fun toList(energyModel: Map<Int, EnergyModel>): List<String> {
        val tempList = ArrayList<String>()

        val energyModelSortedMap = energyModel.toSortedMap()
        energyModelSortedMap.forEach {
            tempList.add(it.value.value)
        }

        return tempList
    }

    private suspend fun getEnergyList() {
        // collectLatest cancels a fetch that is still running when a new status arrives.
        networkStatusTracker.networkStatus.collectLatest {
            try {
                val firebaseInfo = App.instance.firebaseRequest.firebaseInfoGet()

                val tempMap = HashMap<Int, EnergyModel>()

                firebaseInfo.energy.forEach { args ->
                    val key = args.key.removePrefix("lvl_").toInt()
                    tempMap[key] = args.value
                }

                energyList = toList(tempMap)
                firstInit = true
            } catch (e: Exception) {
                // A failure is only recorded; energyList keeps its previous value and firstInit
                // stays unchanged until the next status change fetches again.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }


}
