package com.obdelio.genopets.viewModels.levelUp

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdelio.genopets.App
import com.obdelio.genopets.data.restApi.LevelUpModel
import com.obdelio.genopets.utils.NetworkStatusTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class LevelUpViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {

    private val networkStatusTracker = NetworkStatusTracker(applicationContext)

    private var firstInit by mutableStateOf(false)

    var currentLevel by mutableStateOf(0)
    private var currentLevelChannel = Channel<Int>(Channel.CONFLATED)

    var futureLevel by mutableStateOf(5)
    private var futureLevelChannel = Channel<Int>(Channel.CONFLATED)

    var levelUpPriceIsActive by mutableStateOf(false)

    var levelUpList by mutableStateOf(emptyList<String>())

    init {
        // onStart publishes the initial value once before any sent value.
        currentLevelChannel.consumeAsFlow()
            .onStart { emit(currentLevel) }
            .onEach { currentLevel = it }
            .launchIn(viewModelScope)

        futureLevelChannel.consumeAsFlow()
            .onStart { emit(futureLevel) }
            .onEach { futureLevel = it }
            .launchIn(viewModelScope)

        viewModelScope.launch {
            getLevelUpList()
        }
    }

    private fun toList(levelUpModel: Map<Int, LevelUpModel>): List<String> {
        // Keys are dropped after parsing; order comes only from xp. Non-numeric xp sorts as 0, so
        // "abc" lands before "10".
        return levelUpModel.toList().map {
            it.second.xp
        }.sortedBy { it.toIntOrNull() ?: 0 }
    }

    // Reloads the level list each time the network status changes.
    private suspend fun getLevelUpList() {
        // collectLatest cancels an in-flight fetch when a newer network status arrives, so only
        // the latest status's result is assigned; an exception is recorded and the next status
        // change fetches again.
        networkStatusTracker.networkStatus.collectLatest {
            try {
                levelUpList = toList(
                    App.instance.firebaseRequest.firebaseInfoGet().levelUp.mapKeys {
                        // Keys must be "lvl_" followed by an integer; any other key throws
                        // NumberFormatException and leaves the list as it was.
                        it.key.removePrefix("lvl_").toInt()
                    }
                )
                firstInit = true
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    fun setCurrentValue(currentLevel: Int) {
        // The channel is conflated, so trySend always succeeds and the collector gets the newest
        // value.
        currentLevelChannel.trySend(currentLevel)
    }

    fun setFutureValue(futureLevel: Int) {
        futureLevelChannel.trySend(futureLevel)
    }
}
