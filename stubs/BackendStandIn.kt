// Stand-in for the two servers the app talks to and that can't be had here: the backend
// (https://api.mobile-backend.example/) and the update site (https://app-site.example/). One HTTPS
// server serves both. Its own CA signs its server certificate and the CSRs the app sends at login;
// the mTLS endpoints need a client certificate from that CA and a current bearer token. Accounts,
// Steam names, reset codes, bets and balances live in memory. A test calls the methods below; an
// operator runs main() (see README) and posts to /_stand-in/... (see handleOperator).
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsParameters
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.math.BigDecimal
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.time.Instant
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest

object BackendStandIn {
    /** Where the CA and the trust store holding it are kept, so the app's JVM and this server agree. */
    val dir = File(System.getProperty("standin.dir", "target/stand-in"))
    private const val PASSWORD = "changeit"
    private const val CERTIFICATE_DAYS = 30L
    private val hostNames = listOf("api.mobile-backend.example", "app-site.example")

    class Account(val id: String, val username: String, var password: String, val steamId: String) {
        var balance = BigDecimal("1000")
        var currency = "KZT"
        var botFriend = false
        val bets = mutableMapOf<String, BigDecimal>()
        fun available(): BigDecimal = balance - bets.values.fold(BigDecimal.ZERO, BigDecimal::add)
    }

    private class Token(val username: String, val expiresAt: Instant)
    private class ResetCode(val code: String, val issuedAt: Instant)

    private val steamNames = ConcurrentHashMap<String, String>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, Token>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val resetCodes = ConcurrentHashMap<String, ResetCode>()
    private val random = SecureRandom()

    @Volatile var accessTokenSeconds = 60L
    /** The current match: bet_state, reason, match_id, radiant_score, dire_score, game_time, player_team, suggested_bet. */
    @Volatile var match: Map<String, Any?> = mapOf("bet_state" to "none", "reason" to "game_not_started")
    /** version.json of the update site (null: 404). */
    @Volatile var version: Map<String, Any>? = null
    @Volatile var refreshCalls = 0

    private lateinit var ca: X509Certificate
    private lateinit var caKey: PrivateKey
    private var server: HttpsServer? = null

    fun addSteamAccount(steamId: String, name: String) { steamNames[steamId] = name }
    fun setBotFriend(username: String, friend: Boolean) { accounts.getValue(username).botFriend = friend }
    fun setBalance(username: String, amount: String) { accounts.getValue(username).balance = BigDecimal(amount) }
    fun lastResetCode(steamId: String): String? = resetCodes[steamId]?.code
    fun caPem(): String = pem("CERTIFICATE", ca.encoded)

    /** Creates an account as registration would, for tests that start from login. */
    fun addAccount(username: String, password: String, steamId: String = "7656119" + (1_000_000_000L + random.nextInt(999_999_999))): Account {
        steamNames[steamId] = username
        return Account(UUID.randomUUID().toString(), username, password, steamId).also { accounts[username] = it }
    }

    @Synchronized
    fun start(port: Int = 443): BackendStandIn {
        if (server != null) return this
        loadOrCreateCa()
        val serverKeys = rsa()
        val serverCert = sign(X500Name("CN=${hostNames[0]}"), serverKeys.public, days = 365) {
            addExtension(Extension.subjectAlternativeName, false, GeneralNames(hostNames.map { GeneralName(GeneralName.dNSName, it) }.toTypedArray()))
        }
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            load(null)
            setKeyEntry("server", serverKeys.private, PASSWORD.toCharArray(), arrayOf(serverCert, ca))
        }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(
                KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, PASSWORD.toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance("PKIX").apply { init(caTrustStore()) }.trustManagers,
                null,
            )
        }
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            httpsConfigurator = object : HttpsConfigurator(ssl) {
                override fun configure(params: HttpsParameters) {
                    params.setSSLParameters(ssl.defaultSSLParameters.apply { wantClientAuth = true })
                }
            }
            createContext("/") { exchange -> try { handle(exchange as HttpsExchange) } finally { exchange.close() } }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
            start()
        }
        return this
    }

    private fun loadOrCreateCa() {
        val file = File(dir, "ca.p12")
        val store = KeyStore.getInstance("PKCS12")
        if (file.exists()) {
            file.inputStream().use { store.load(it, PASSWORD.toCharArray()) }
            ca = store.getCertificate("ca") as X509Certificate
            caKey = store.getKey("ca", PASSWORD.toCharArray()) as PrivateKey
            return
        }
        val keys = rsa()
        val name = X500Name("CN=Stand-in CA")
        ca = JcaX509CertificateConverter().getCertificate(
            JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(), Date(System.currentTimeMillis() + 3650L * 86_400_000), name, keys.public)
                .addExtension(Extension.basicConstraints, true, BasicConstraints(true))
                .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)),
        )
        caKey = keys.private
        dir.mkdirs()
        store.load(null)
        store.setKeyEntry("ca", caKey, PASSWORD.toCharArray(), arrayOf(ca))
        file.outputStream().use { store.store(it, PASSWORD.toCharArray()) }
        // The app's JVM trusts the stand-in through -Djavax.net.ssl.trustStore=<dir>/truststore.p12.
        File(dir, "truststore.p12").outputStream().use { caTrustStore().store(it, PASSWORD.toCharArray()) }
        File(dir, "ca.pem").writeText(caPem())
    }

    private fun caTrustStore() = KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("ca", ca) }

    private fun rsa(): KeyPair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()

    private fun sign(subject: X500Name, key: java.security.PublicKey, days: Long, extra: X509v3CertificateBuilder.() -> Unit = {}): X509Certificate {
        val now = System.currentTimeMillis()
        val builder = JcaX509v3CertificateBuilder(ca, BigInteger(64, random), Date(now - 60_000), Date(now + days * 86_400_000), subject, key)
        builder.extra()
        return JcaX509CertificateConverter().getCertificate(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(caKey)))
    }

    private fun pem(type: String, der: ByteArray) =
        "-----BEGIN $type-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(der) + "\n-----END $type-----\n"

    private class Reply(val status: Int, val body: JsonElement) : Exception()
    private fun fail(status: Int, detail: String): Nothing = throw Reply(status, buildJsonObject { put("detail", detail) })

    private fun handle(exchange: HttpsExchange) {
        val path = exchange.requestURI.path
        val reply = try {
            val body = exchange.requestBody.readBytes().decodeToString()
            val json = if (body.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(body).jsonObject
            Reply(200, route(exchange, exchange.requestMethod + " " + path, json))
        } catch (r: Reply) {
            r
        } catch (e: Exception) {
            Reply(422, buildJsonObject { put("detail", e.toString()) })
        }
        val bytes = reply.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun JsonObject.str(key: String): String =
        this[key]?.jsonPrimitive?.contentOrNull ?: fail(422, "Field required: $key")

    private fun route(exchange: HttpsExchange, call: String, json: JsonObject): JsonElement = when (call) {
        "POST /api/v1/auth/register" -> register(json)
        "POST /api/v1/auth/login" -> login(json)
        "POST /api/v1/auth/password-reset/request" -> requestReset(json)
        "POST /api/v1/auth/password-reset/confirm" -> confirmReset(json)
        "POST /api/v1/auth/refresh" -> { clientCertificate(exchange); refresh(json) }
        "GET /api/v1/game/status" -> gameStatus(user(exchange))
        "POST /api/v1/bets" -> placeBet(user(exchange), json)
        "GET /version.json" -> version?.let { v -> JsonObject(v.mapValues { (_, x) -> if (x is Int) JsonPrimitive(x) else JsonPrimitive(x.toString()) }) } ?: fail(404, "Not Found")
        else -> if (call.startsWith("POST /_stand-in/")) handleOperator(call.removePrefix("POST /_stand-in/"), json) else fail(404, "Not Found")
    }

    private fun register(json: JsonObject): JsonElement {
        val username = json.str("username")
        val steamId = json.str("steam_id")
        val steamName = steamNames[steamId] ?: fail(404, "Steam account not found")
        if (accounts.values.any { it.steamId == steamId }) fail(409, "Steam account already registered")
        if (steamName != username) fail(400, "Username must match Steam name")
        val account = Account(UUID.randomUUID().toString(), username, json.str("password"), steamId)
        accounts[username] = account
        return buildJsonObject {
            put("id", account.id); put("username", username); put("steam_id", steamId); put("steam_bot_is_friend", account.botFriend)
        }
    }

    private fun login(json: JsonObject): JsonElement {
        val account = accounts[json.str("username")]?.takeIf { it.password == json.str("password") }
            ?: fail(401, "Invalid username or password")
        val csr = PEMParser(json.str("device_public_key_csr_pem").reader()).readObject() as? PKCS10CertificationRequest
            ?: fail(422, "Invalid CSR")
        if (!csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.subjectPublicKeyInfo))) fail(422, "Invalid CSR")
        val publicKey = org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter().getPublicKey(csr.subjectPublicKeyInfo)
        val certificate = sign(csr.subject, publicKey, CERTIFICATE_DAYS)
        return buildJsonObject {
            issueTokens(account.username).forEach { (k, v) -> put(k, v) }
            put("client_certificate", pem("CERTIFICATE", certificate.encoded))
            put("ca_certificate", caPem())
            put("certificate_fingerprint", MessageDigest.getInstance("SHA-256").digest(certificate.encoded).joinToString("") { "%02x".format(it) })
            put("certificate_expires_at", certificate.notAfter.toInstant().toString())
        }
    }

    private fun issueTokens(username: String): Map<String, String> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = Token(username, Instant.now().plusSeconds(accessTokenSeconds))
        refreshTokens[refresh] = username
        return mapOf("access_token" to access, "refresh_token" to refresh, "token_type" to "bearer")
    }

    private fun refresh(json: JsonObject): JsonElement {
        refreshCalls++
        val username = refreshTokens.remove(json.str("refresh_token")) ?: fail(401, "Invalid refresh token")
        return JsonObject(issueTokens(username).mapValues { JsonPrimitive(it.value) })
    }

    private fun clientCertificate(exchange: HttpsExchange): X509Certificate =
        runCatching { exchange.sslSession.peerCertificates.first() as X509Certificate }.getOrNull()
            ?: fail(403, "Client certificate required")

    private fun user(exchange: HttpsExchange): Account {
        clientCertificate(exchange)
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: fail(401, "Not authenticated")
        val entry = accessTokens[token] ?: fail(401, "Invalid token")
        if (entry.expiresAt.isBefore(Instant.now())) fail(401, "Token expired")
        return accounts.getValue(entry.username)
    }

    private fun gameStatus(account: Account): JsonElement = buildJsonObject {
        val current = if (account.botFriend) match else mapOf("bet_state" to "none", "reason" to "steam_bot_not_friend")
        current.forEach { (k, v) -> if (v != null) { if (k in INT_FIELDS) put(k, v.toString().toInt()) else put(k, v.toString()) } }
        put("currency", account.currency)
        put("balance", account.balance.toPlainString())
        put("available", account.available().toPlainString())
        account.bets[match["match_id"]]?.let { put("placed_bet", it.toPlainString()) }
    }

    private val INT_FIELDS = setOf("radiant_score", "dire_score", "game_time")

    private fun placeBet(account: Account, json: JsonObject): JsonElement {
        val matchId = json.str("match_id")
        val amount = json.str("amount").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: fail(422, "Invalid amount")
        if (!account.botFriend || match["match_id"] != matchId || match["bet_state"] != "open") fail(409, "Bets are closed")
        if (matchId in account.bets) fail(409, "Bet already placed")
        if (amount > account.available()) fail(402, "Insufficient funds")
        account.bets[matchId] = amount
        return buildJsonObject {
            put("id", UUID.randomUUID().toString()); put("match_id", matchId); put("player_team", match["player_team"]?.toString() ?: "radiant")
            put("amount", amount.toPlainString()); put("currency", account.currency); put("status", "placed")
        }
    }

    private fun requestReset(json: JsonObject): JsonElement {
        val steamId = json.str("steam_id")
        val account = accounts[json.str("username")]?.takeIf { it.steamId == steamId } ?: fail(404, "Account not found")
        if (!account.botFriend) fail(409, "Steam bot is not a friend")
        val last = resetCodes[steamId]
        if (last != null && last.issuedAt.isAfter(Instant.now().minusSeconds(60))) fail(429, "Code already sent, try again in a minute")
        // Stands for the message the bot would send in Steam chat: read it with lastResetCode or /_stand-in/reset-code.
        resetCodes[steamId] = ResetCode("%06d".format(random.nextInt(1_000_000)), Instant.now())
        return JsonObject(emptyMap())
    }

    private fun confirmReset(json: JsonObject): JsonElement {
        val steamId = json.str("steam_id")
        val code = resetCodes[steamId]
        if (code == null || code.code != json.str("code") || code.issuedAt.isBefore(Instant.now().minusSeconds(600))) fail(400, "Invalid or expired code")
        resetCodes.remove(steamId)
        accounts.values.first { it.steamId == steamId }.password = json.str("new_password")
        return JsonObject(emptyMap())
    }

    /**
     * Operator calls: POST /_stand-in/steam-account {steam_id, name}; /bot-friend {username, friend};
     * /balance {username, amount}; /match {bet_state, reason, match_id, ...}; /version {version_name,
     * version_code, file, sha256}; /access-token-seconds {seconds}; /reset-code {steam_id} answers {code}.
     */
    private fun handleOperator(command: String, json: JsonObject): JsonElement {
        when (command) {
            "steam-account" -> addSteamAccount(json.str("steam_id"), json.str("name"))
            "bot-friend" -> setBotFriend(json.str("username"), json["friend"]?.jsonPrimitive?.booleanOrNull ?: true)
            "balance" -> setBalance(json.str("username"), json.str("amount"))
            "match" -> match = json.mapValues { it.value.jsonPrimitive.contentOrNull }
            "version" -> version = json.mapValues { (k, v) -> if (k == "version_code") v.jsonPrimitive.content.toInt() else v.jsonPrimitive.content }
            "access-token-seconds" -> accessTokenSeconds = json.str("seconds").toLong()
            "reset-code" -> return buildJsonObject { put("code", lastResetCode(json.str("steam_id"))) }
            else -> fail(404, "Unknown operator call")
        }
        return JsonObject(emptyMap())
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: 443)
        println("Stand-in serving ${hostNames.joinToString()} on 127.0.0.1:${args.firstOrNull() ?: 443}; CA in ${File(dir, "ca.pem").absolutePath}")
        Thread.currentThread().join()
    }
}
