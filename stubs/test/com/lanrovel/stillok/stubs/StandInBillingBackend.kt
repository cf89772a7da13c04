// Stand-in for the app's billing (checkout) backend, which cannot be had here: a local HTTP server
// that opens a checkout session for a request carrying a bearer id token and serves its checkout
// page, which ends unpaid (a redirect to the app scheme with payment_success=false) unless a test
// marks it paid. It grants nothing in Firestore.
package com.lanrovel.stillok.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import org.json.JSONObject

class StandInBillingBackend : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val sessions = mutableSetOf<String>()
    private val base get() = "http://127.0.0.1:${server.address.port}"

    /** Only a test's own call sets this; a checkout otherwise ends unpaid. */
    @Volatile
    var paid = false

    val endpoint: String get() = "$base/api/create-checkout-session"

    init {
        server.createContext("/api/create-checkout-session") { exchange ->
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            if (exchange.requestMethod != "POST" || token.isNullOrEmpty() || token.startsWith("Bearer")) {
                exchange.reply(401, "Unauthorized")
            } else {
                val id = UUID.randomUUID().toString()
                synchronized(sessions) { sessions += id }
                exchange.reply(200, JSONObject().put("url", "$base/checkout/$id").toString())
            }
        }
        server.createContext("/checkout/") { exchange ->
            val id = exchange.requestURI.path.removePrefix("/checkout/")
            if (synchronized(sessions) { id !in sessions }) {
                exchange.reply(404, "No such checkout session")
            } else {
                exchange.responseHeaders.add("Location", "stillok://checkout?session_id=$id&payment_success=$paid")
                exchange.reply(303, "")
            }
        }
        server.start()
    }

    private fun HttpExchange.reply(status: Int, body: String) {
        val bytes = body.toByteArray()
        sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
        close()
    }

    override fun close() = server.stop(0)
}
