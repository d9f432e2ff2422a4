/*
 * Stand-in endpoints of the cloud for accounts: sign-up, anonymous (host) registration, log-in
 * tokens, the user and their settings, passwords (change, forgot/reset), email verification,
 * token log-in, studio activation, unsubscribe; and the projects of the logged-in user. Users,
 * passwords and tokens are kept for real in the data (cloud.json's "users", "tokens",
 * "resetTokens", "verifyTokens", "loginTokens", "projects").
 */
package com.elmevel.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

fun CloudServer.accountRoutes() {
    fun users() = data.getAsJsonArray("users") ?: JsonArray().also { data.add("users", it) }
    fun map(key: String) = data.getAsJsonObject(key) ?: JsonObject().also { data.add(key, it) }
    fun userBy(field: String, value: String?) = users().map { it.asJsonObject }.firstOrNull { it[field]?.asString == value }
    fun refused(code: Int, type: String, message: String) =
        CloudServer.Response(code, gson.toJson(mapOf("message" to message, "errorType" to type)).toByteArray())
    fun public(user: JsonObject) = user.deepCopy().apply { remove("password"); remove("username") }
    fun newToken(key: String, user: JsonObject) = UUID.randomUUID().toString().also { map(key).addProperty(it, user["email"].asString) }
    fun takeToken(key: String, token: String?) = map(key).remove(token ?: "")?.asString?.let { userBy("email", it) }
    fun addUser(fields: JsonObject, username: String): JsonObject = synchronized(data) {
        JsonObject().apply {
            addProperty("id", users().size() + 1)
            addProperty("enabled", false)
            listOf("firstName", "lastName").forEach { addProperty(it, fields[it]?.takeIf { f -> f.isJsonPrimitive }?.asString ?: "") }
            listOf("nickName", "email", "password").forEach { add(it, fields[it]) }
            addProperty("username", username)
            add("studios", JsonArray())
            users().add(this)
        }
    }

    /** The user whose access token the request carries, or null (then the answer is 401). */
    fun authorized(r: CloudServer.Request, block: (JsonObject) -> CloudServer.Response): CloudServer.Response {
        val token = r.header("Authorization")?.substringAfter(" ")
        val user = map("tokens")[token ?: ""]?.asString?.let { userBy("email", it) }
        return if (user == null) refused(401, "Unauthorized", "no valid access token") else synchronized(data) { block(user) }
    }

    route("POST", "/users") { r ->
        val body = r.json()
        val email = body["email"]?.asString
        when {
            email.isNullOrBlank() || body["password"]?.asString.isNullOrBlank() -> error(400, "email and password are required")
            userBy("email", email) != null -> refused(409, "UserExists", "an account with this email exists")
            else -> addUser(body, email).let { newToken("verifyTokens", it); ok() }
        }
    }
    route("POST", "/users/anonymous") { r ->
        val body = r.json()
        val username = body["email"].asString
        val user = userBy("username", username)
        when {
            user == null -> addUser(body.deepCopy().apply { addProperty("email", "anonymous-$username") }, username).let { ok() }
            user["password"].asString == body["password"].asString -> ok()
            else -> refused(409, "UserExists", "this host is registered with another password")
        }
    }
    route("POST", "/users/register") { r ->
        val endUser = r.json()["endUser"].asJsonObject
        if (userBy("email", endUser["email"].asString) != null) refused(409, "UserExists", "an account with this email exists")
        else ok(public(addUser(endUser, endUser["email"].asString)))
    }
    route("POST", "/auth/token") { r ->
        val body = r.json()
        val username = body["username"]?.asString
        val user = userBy("username", username) ?: userBy("email", username)
        if (user == null || user["password"]?.asString != body["password"]?.asString) {
            refused(400, "InvalidCredentials", "wrong email or password")
        } else ok(mapOf("accessToken" to newToken("tokens", user)))
    }
    route("POST", "/auth/token-login") { r ->
        takeToken("loginTokens", r.json()["token"]?.asString)
            ?.let { ok(mapOf("username" to it["username"].asString, "password" to it["password"].asString)) }
            ?: refused(400, "InvalidToken", "unknown log-in token")
    }
    route("GET", "/auth/access") { r -> authorized(r) { ok(mapOf("token" to newToken("loginTokens", it))) } }
    route("GET", "/users/me") { r -> authorized(r) { ok(public(it)) } }
    route("POST", "/users/me") { r ->
        authorized(r) { user ->
            val body = r.json()
            listOf("firstName", "lastName", "nickName").forEach { if (body.has(it)) user.add(it, body[it]) }
            ok()
        }
    }
    route("POST", "/users/me/settings") { r -> authorized(r) { it.add("accountSettings", r.json()); ok() } }
    route("POST", "/users/me/push-token") { r -> authorized(r) { it.add("pushToken", r.json()["token"]); ok() } }
    route("POST", "/users/me/password") { r ->
        authorized(r) { user ->
            val body = r.json()
            if (user["password"].asString != body["oldPassword"]?.asString) refused(400, "InvalidCredentials", "wrong password")
            else { user.add("password", body["newPassword"]); ok() }
        }
    }
    route("POST", "/users/me/unsubscribe") { r ->
        authorized(r) { user ->
            users().remove(user)
            map("tokens").entrySet().filter { it.value.asString == user["email"].asString }.forEach { map("tokens").remove(it.key) }
            ok()
        }
    }
    route("POST", "/users/password/forgot") { r ->
        userBy("email", r.json()["email"]?.asString)?.let { newToken("resetTokens", it); ok() } ?: error(404, "no account with this email")
    }
    route("POST", "/users/password/reset") { r ->
        val body = r.json()
        takeToken("resetTokens", body["token"]?.asString)?.let { it.add("password", body["newPassword"]); ok() }
            ?: refused(400, "InvalidToken", "unknown reset token")
    }
    route("POST", "/users/verify/resend") { r ->
        userBy("email", r.json()["email"]?.asString)?.let { newToken("verifyTokens", it); ok() } ?: error(404, "no account with this email")
    }
    route("POST", "/users/verify") { r ->
        takeToken("verifyTokens", r.json()["token"]?.asString)?.let { it.addProperty("enabled", true); ok() }
            ?: refused(400, "InvalidToken", "unknown verification token")
    }
    route("POST", "/users/verify-email") { r ->
        takeToken("verifyTokens", r.json()["token"]?.asString)?.let {
            it.addProperty("enabled", true)
            ok(mapOf("username" to it["username"].asString, "password" to it["password"].asString))
        } ?: refused(400, "InvalidToken", "unknown verification token")
    }
    route("POST", "/studios/([0-9]+)/activate") { r ->
        authorized(r) { user ->
            val studio = r.json()
            if (user.getAsJsonArray("studios").none { it.asJsonObject["id"] == studio["id"] }) user.getAsJsonArray("studios").add(studio)
            user.add("activeStudio", studio)
            ok()
        }
    }
    route("GET", "/projects") { r ->
        authorized(r) {
            val all = data.getAsJsonArray("projects") ?: JsonArray()
            val size = r.query["size"]?.toIntOrNull() ?: 20
            val from = (r.query["page"]?.toIntOrNull() ?: 0) * size
            ok(JsonArray().apply { (from until minOf(all.size(), from + size)).forEach { add(all[it]) } })
        }
    }
}
