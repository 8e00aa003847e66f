package com.m360.stubs.server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the platform's server, on this machine: it keeps JSON documents by path. GET returns
 * what was stored at the path (404 when nothing was), PUT and POST store the body there. It starts
 * with the documents of [dataFolder], if given: the file a/b.json is served at /a/b.
 */
class PlatformServer(dataFolder: File? = null) : AutoCloseable {

    private val documents = ConcurrentHashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://localhost:${server.address.port}"

    init {
        dataFolder?.walk()?.filter { it.isFile && it.extension == "json" }?.forEach {
            documents["/" + it.relativeTo(dataFolder).invariantSeparatorsPath.removeSuffix(".json")] = it.readText()
        }
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val response = if (exchange.requestMethod == "GET") {
                documents[path]
            } else {
                exchange.requestBody.readBytes().decodeToString().also { documents[path] = it }
            }
            val bytes = response?.toByteArray()
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            bytes?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    operator fun get(path: String): String? = documents[path]

    operator fun set(path: String, json: String) {
        documents[path] = json
    }

    override fun close() = server.stop(0)
}
