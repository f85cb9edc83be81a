/*
 * Stand-in server for the outside services the app calls, none of which can be reached here:
 * FTX (REST candles under /ftx/ and the ticker WebSocket at /ws/), CoinGecko (/coingecko/),
 * Magic Eden (/magiceden/) and the Firebase Realtime Database (/v1.json, from firebase.json).
 * Prices come from a series the server generates itself, so every reply is computed from the
 * request and the time. Runs on loopback; the tests and the start command point the app at it.
 */
package standin

import com.squareup.moshi.Moshi
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.PI
import kotlin.math.roundToLong
import kotlin.math.sin

class StandInServer(private val tickerPeriodMillis: Long = 1000) {

    /** Base prices in USD of the generated series, by FTX market or CoinGecko coin id. */
    private val basePrices = mapOf("SOL/USD" to 95.0, "GENE/USD" to 1.25, "genopet-ki" to 0.012)

    /** Floor prices in SOL that the Magic Eden collections move around. */
    private val floorPrices = mapOf(
        "genopets" to 4.2,
        "genesis_genopets_habitats" to 21.5,
        "genopets_refined_genotype_crystals" to 0.35,
        "genopets_terraform_seeds" to 0.9,
        "genopets_cracked_eggs" to 0.15
    )

    /** The database's content, as /v1.json serves it: the tables of firebase.json to start with. */
    @Volatile
    var firebase = StandInServer::class.java.getResource("/firebase.json")!!.readText()

    private val moshi = Moshi.Builder().build()
    private val requests = ConcurrentHashMap<String, AtomicInteger>()

    /** When set, every REST request fails with 500, as an unreachable server would. */
    @Volatile
    var failing = false

    /** When set, the series begin at this epoch second, as a newly listed coin's do. */
    @Volatile
    var listedAt: Long? = null

    private lateinit var server: EmbeddedServer<*, *>

    /** Requests served so far whose path starts with the prefix, such as "/ftx/markets". */
    fun requestCount(prefix: String): Int =
        requests.filterKeys { it.startsWith(prefix) }.values.sumOf { it.get() }

    /** FTX's markets are the series named with a slash; the other is a CoinGecko coin id. */
    private fun isFtxMarket(name: String) = name in basePrices && name.contains('/')

    /** The price of a market at a time: a daily swing with a three-hour ripple on top. */
    fun price(market: String, epochSecond: Long): Double {
        val base = basePrices.getValue(market)
        val t = epochSecond.toDouble()
        val phase = market.length.toDouble()
        return base * (1 + 0.08 * sin(2 * PI * t / 86_400 + phase) + 0.03 * sin(2 * PI * t / 10_800 + 2 * phase))
    }

    fun start(): StandInServer {
        server = embeddedServer(CIO, port = 0, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                get("/ftx/markets/{market}/candles") {
                    val market = call.parameters["market"]!!
                    rest(call.request.local.uri) {
                        if (!isFtxMarket(market)) {
                            HttpStatusCode.NotFound to """{"success":false,"error":"No such market: $market"}"""
                        } else {
                            val q = call.request.queryParameters
                            val resolution = q["resolution"]!!.toLong()
                            val candles = candles(market, q["start_time"]!!.toLong(), q["end_time"]!!.toLong(), resolution)
                                .joinToString(",") { (start, ohlc) ->
                                    val (open, high, low, close) = ohlc
                                    """{"close":$close,"high":$high,"low":$low,"open":$open,""" +
                                        """"startTime":"${iso(start)}","time":${start * 1000},""" +
                                        """"volume":${round(close * 1500 * resolution / 3600.0, 2)}}"""
                                }
                            HttpStatusCode.OK to """{"success":true,"result":[$candles]}"""
                        }
                    }
                }
                get("/coingecko/coins/{id}/ohlc") {
                    val id = call.parameters["id"]!!
                    rest(call.request.local.uri) {
                        // Above 30 days this stub still gives 4-hour candles, unlike CoinGecko,
                        // which gives 4-day ones.
                        val days = call.request.queryParameters["days"]!!.toLong()
                        if (id !in basePrices || isFtxMarket(id)) {
                            HttpStatusCode.NotFound to """{"error":"coin not found"}"""
                        } else {
                            // CoinGecko's granularity: 30 minutes up to 2 days, 4 hours up to 30 days.
                            val step = if (days <= 2) 1_800L else 14_400L
                            val end = Instant.now().epochSecond
                            val rows = candles(id, end - days * 86_400 + step, end, step)
                                .joinToString(",") { (start, ohlc) ->
                                    val (open, high, low, close) = ohlc
                                    "[${(start + step) * 1000},$open,$high,$low,$close]"
                                }
                            HttpStatusCode.OK to "[$rows]"
                        }
                    }
                }
                get("/magiceden/collections/{symbol}/stats") {
                    val symbol = call.parameters["symbol"]!!
                    rest(call.request.local.uri) {
                        val floor = floorPrices[symbol]
                        if (floor == null) {
                            HttpStatusCode.NotFound to """{"msg":"collection not found"}"""
                        } else {
                            val hours = (Instant.now().epochSecond / 3_600).toDouble()
                            val lamports = (floor * (1 + 0.05 * sin(hours + symbol.length)) * 1e9).roundToLong()
                            HttpStatusCode.OK to """{"symbol":"$symbol","floorPrice":$lamports}"""
                        }
                    }
                }
                get("/v1.json") {
                    rest(call.request.local.uri) { HttpStatusCode.OK to firebase }
                }
                webSocket("/ws/") {
                    val subscribed = ConcurrentHashMap.newKeySet<String>()
                    launch {
                        while (true) {
                            for (market in subscribed) {
                                send(Frame.Text(ticker(market)))
                            }
                            delay(tickerPeriodMillis)
                        }
                    }
                    for (frame in incoming) {
                        if (frame !is Frame.Text) continue
                        val message = moshi.adapter(Map::class.java).fromJson(frame.readText()) ?: continue
                        val market = message["market"] as? String
                        // Only ping and subscribe are answered here. An unsubscribe is ignored and
                        // the market keeps ticking, unlike FTX, which stops it.
                        when (message["op"]) {
                            "ping" -> send(Frame.Text("""{"type":"pong"}"""))
                            "subscribe" -> if (market != null && isFtxMarket(market)) {
                                send(Frame.Text("""{"type":"subscribed","channel":"ticker","market":"$market"}"""))
                                subscribed += market
                                send(Frame.Text(ticker(market)))
                            } else {
                                send(Frame.Text("""{"type":"error","code":400,"msg":"No such market: $market"}"""))
                            }
                        }
                    }
                }
            }
        }.start(wait = false)
        return this
    }

    /** The address the app's settings take, such as "http://127.0.0.1:4321". */
    val baseUrl: String
        get() = "http://127.0.0.1:" + runBlocking { server.engine.resolvedConnectors().first().port }

    fun stop() = server.stop(100, 1_000)

    private suspend fun io.ktor.server.routing.RoutingContext.rest(
        path: String,
        reply: () -> Pair<HttpStatusCode, String>
    ) {
        requests.getOrPut(path.substringBefore('?')) { AtomicInteger() }.incrementAndGet()
        val (status, body) = if (failing) HttpStatusCode.InternalServerError to """{"error":"failing"}""" else reply()
        call.respondText(body, ContentType.Application.Json, status)
    }

    private fun ticker(market: String): String {
        val now = Instant.now()
        val last = round(price(market, now.epochSecond), 4)
        // Bid, ask and last are all the same price here, unlike a real FTX ticker, which quotes a
        // spread.
        return """{"channel":"ticker","market":"$market","type":"update","data":""" +
            """{"bid":$last,"ask":$last,"last":$last,"time":${now.toEpochMilli() / 1000.0}}}"""
    }

    /** Candles of the series from the bucket holding start to the one holding end. */
    private fun candles(market: String, start: Long, end: Long, resolution: Long): List<Pair<Long, List<Double>>> {
        val digits = if (basePrices.getValue(market) < 0.1) 6 else 4
        val from = maxOf(start, listedAt ?: start)
        val first = from - Math.floorMod(from, resolution)
        return (first..end step resolution).take(1_500).map { bucket ->
            val samples = (0..12).map { price(market, bucket + it * (resolution - 1) / 12) }
            bucket to listOf(samples.first(), samples.max(), samples.min(), samples.last()).map { round(it, digits) }
        }
    }

    private fun round(value: Double, digits: Int): Double =
        java.math.BigDecimal(value).setScale(digits, java.math.RoundingMode.HALF_UP).toDouble()

    private fun iso(epochSecond: Long): String =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx").format(Instant.ofEpochSecond(epochSecond).atOffset(ZoneOffset.UTC))
}
