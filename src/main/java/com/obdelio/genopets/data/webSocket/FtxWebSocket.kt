/*
 * Opens one websocket connection when constructed, subscribes to the SOL/USD and GENE/USD tickers,
 * and publishes each market's latest "last" string to its own state flow. A child coroutine pings
 * every ten seconds while the main loop decodes text frames and routes them by market. Any error
 * that ends the session is logged and sent to Crashlytics, and nothing reconnects.
 */
package com.obdelio.genopets.data.webSocket

import android.content.ContentValues.TAG
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.moshi.Moshi
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FtxWebSocket(
    private val client: HttpClient,
    private val moshi: Moshi,
    coroutineScope: CoroutineScope,
    url: String
) {

    /**
     * Null until the first SOL/USD message carrying a last value arrives; callers get it read-only
     * through solStateFlow.
     */
    private val _solStateFlow = MutableStateFlow<String?>(null)
    private val solStateFlow = _solStateFlow.asStateFlow()

    private val _geneStateFlow = MutableStateFlow<String?>(null)
    private val geneStateFlow = _geneStateFlow.asStateFlow()


    init {
        coroutineScope.launch {
            try {
                client.webSocket(urlString = url) {
                    val solRequest = moshi.adapter(Request::class.java)
                        .toJson(Request("subscribe", "ticker", "SOL/USD"))

                    val geneRequest = moshi.adapter(Request::class.java)
                        .toJson(Request("subscribe", "ticker", "GENE/USD"))

                    send(solRequest)
                    send(geneRequest)

                    // This runs as a child of the websocket session, so it is cancelled when the
                    // session ends, and the first ping waits ten seconds after subscribing.
                    launch {
                        // Keep the connection alive with a ping every 10 seconds
                        delay(10000L)
                        while (true) {
                            val ping = moshi.adapter(Ping::class.java).run {
                                toJson(Ping(op = "ping"))
                            }
                            send(ping)
                            delay(10000L)
                        }
                    }


                    while (true) {
                        (incoming.receive() as Frame.Text).readText().let {
                            try {
                                val receive = moshi.adapter(Receive::class.java).fromJson(it)
                                // Messages with no data.last are skipped, and markets other than
                                // the two subscribed ones are ignored.
                                if (receive?.data?.last != null) {
                                    when (receive.market) {
                                        "SOL/USD" -> {
                                            _solStateFlow.value = receive.data.last
                                        }
                                        "GENE/USD" -> {
                                            _geneStateFlow.value = receive.data.last
                                        }
                                    }
                                }
                            } catch (ftxEx: Exception) {
                                // A frame that fails to decode is only logged, and the loop moves
                                // on to the next frame.
                                Log.e(TAG, "closeInfo ftxEx = $ftxEx")
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                // Reached when the connection fails or closes, and both flows keep their last
                // values.
                Log.e("ftx Ex", e.toString(), e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    fun getSolStateFlow() = solStateFlow
    fun getGeneStateFlow() = geneStateFlow

}
