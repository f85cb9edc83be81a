package com.obdelio.genopets.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Follows the default network. networkStatus emits the network in use when collection starts
 * online and each time a network becomes available again, so collectors can refetch then.
 */
class NetworkStatusTracker(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * callbackFlow is cold: each collector registers its own callback, and awaitClose unregisters
     * it when that collection ends.
     */
    val networkStatus: Flow<Network> = callbackFlow<Network?> {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(network)
            }

            override fun onLost(network: Network) {
                trySend(null)
            }
        }

        // Sending before registering can deliver the current network twice once the callback also
        // reports it; distinctUntilChanged drops the repeat.
        if (context.isOnline()) trySend(connectivityManager.activeNetwork)
        connectivityManager.registerDefaultNetworkCallback(callback)

        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }
        // A loss is kept as null so that the same network coming back counts as a change.
        .distinctUntilChanged()
        .filterNotNull()
}

/**
 * True while the active network is connected.
 */
@Suppress("DEPRECATION")
fun Context.isOnline(): Boolean {
    // activeNetworkInfo is deprecated, hence the Suppress; it is null with no active network,
    // which reads as offline.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
