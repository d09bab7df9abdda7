/*
 * Drives the request code without a network, in three parts. ParserUriUtil.parseResource replaces
 * a bracketed name in a URL with the service path from the remote config defaults, or drops it
 * when no path exists. The HEADERS and URL_PARSER interceptors from UOInterceptorFactory run
 * inside an OkHttpClient whose last interceptor records the rewritten request and answers it
 * locally. SimpleJsonCallbackListener receives a parsed JSON envelope and must route it to exactly
 * one kind of outcome on the listener, which Recorder captures.
 */
package br.com.obnelia.appmail.requests.retrofit

import app.login.AccountManager
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.callback.Listener
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.helper.UOInterceptorFactory
import com.google.gson.JsonElement
import host.AppHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/**
 * The request pipeline without a server: the "[name]" placeholder swap, the headers every request
 * carries, and how the response envelope reaches a request's listener.
 */
@RunWith(RobolectricTestRunner::class)
class RequestPipelineTest {

    // the device's part: its key store (AccountManager keeps tokens and login cookies encrypted) and ANDROID_ID
    @Before
    fun setUp() {
        AppHost.device(RuntimeEnvironment.getApplication())
    }

    // region placeholder swap (ParserUriUtil, remote config defaults from the app's asset)

    @Test
    fun placeholderIsSwappedForTheServicePathOfItsName() {
        // [mail_list] becomes mail/list, and the host and the prefix stay unchanged.
        assertEquals(
            "http://127.0.0.1:18080/api/mail/list",
            ParserUriUtil.parseResource("http://127.0.0.1:18080/api/[mail_list]")
        )
        // Text after the placeholder stays, as in the save-draft path with the draft uid.
        assertEquals(
            "http://127.0.0.1:18080/api/mail/draft/42",
            ParserUriUtil.parseResource("http://127.0.0.1:18080/api/[save_draft]/42")
        )
    }

    @Test
    fun placeholderWithoutAServicePathIsRemoved() {
        // An unknown name is dropped along with its brackets, which leaves the trailing slash; a
        // URL without brackets comes back as it was.
        assertEquals(
            "http://127.0.0.1:18080/api/",
            ParserUriUtil.parseResource("http://127.0.0.1:18080/api/[no_such_service]")
        )
        assertEquals("http://127.0.0.1:18080/api/x", ParserUriUtil.parseResource("http://127.0.0.1:18080/api/x"))
    }

    // endregion

    // region headers and URL, through the interceptors every request installs

    private fun send(needSession: Boolean, email: String, url: String): Request {
        // Set by the last interceptor; if the chain never reaches it, the !! below turns that into
        // a failure.
        var sent: Request? = null
        val client = OkHttpClient.Builder().apply {
            // Interceptors run in the order they are added, so headers and URL are rewritten
            // before the recording interceptor sees the request.
            UOInterceptorFactory(ParserUriUtil.URL_PATTERN, needSession, email)
                .interceptors(UOInterceptorFactory.TYPE.HEADERS, UOInterceptorFactory.TYPE.URL_PARSER)
                .forEach { addInterceptor(it) }
            // This interceptor returns a built response instead of calling chain.proceed, so no
            // connection is ever opened.
            addInterceptor { chain ->
                sent = chain.request()
                okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("{}".toResponseBody()).build()
            }
        }.build()
        // execute runs the whole chain synchronously, and close releases the fake response body.
        client.newCall(Request.Builder().url(url).build()).execute().close()
        return sent!!
    }

    @Test
    fun sessionRequestCarriesDeviceHeadersAndToken() {
        val email = "ana@host.test"
        // Both the cookies and the token are stored, and the fresh token is expected to keep the
        // cookies out of the request.
        AccountManager.saveLoginCookies(email, LoginV3Data("s1", "d1", "agent"))
        AccountManager.setToken(email, "T1")

        // The query string after the placeholder passes through with its percent-encoding intact.
        val request = send(true, email, "http://127.0.0.1:18080/api/[user_info]?email=ana%40host.test")

        assertEquals("http://127.0.0.1:18080/api/user/info?email=ana%40host.test", request.url.toString())
        assertEquals("T1", request.header("X-Token"))
        assertTrue(request.header("X-Client-ID")!!.startsWith("Android - "))
        assertTrue(!request.header("X-App-Version").isNullOrEmpty())
        // The token was renewed less than constants_hour_to_pass_cookies hours ago: no login cookies.
        assertNull(request.header("x-sess"))
    }

    @Test
    fun loginCookiesGoAlongWhileTheTokenHasNoRenewalTime() {
        val email = "carla@host.test"
        // No token is stored here, so the three saved cookie values must go out as x-sess, x-dna
        // and x-user-agent.
        AccountManager.saveLoginCookies(email, LoginV3Data("s3", "d3", "agent"))

        val request = send(true, email, "http://127.0.0.1:18080/api/[mail_list]")

        assertEquals("s3", request.header("x-sess"))
        assertEquals("d3", request.header("x-dna"))
        assertEquals("agent", request.header("x-user-agent"))
    }

    @Test
    fun requestWithoutSessionSendsNoTokenNorCookies() {
        val email = "bob@host.test"
        AccountManager.setToken(email, "T2")
        AccountManager.saveLoginCookies(email, LoginV3Data("s2", "d2", "agent"))

        // With needSession false, the stored token and cookies stay out of the request, but device
        // headers such as X-Device-UID are still sent.
        val request = send(false, email, "http://127.0.0.1:18080/api/[token_unsubscribe]")

        assertEquals("http://127.0.0.1:18080/api/push/unsubscribe", request.url.toString())
        assertNull(request.header("X-Token"))
        assertNull(request.header("x-sess"))
        assertTrue(request.header("X-Device-UID") != null)
    }

    // endregion

    // region response envelope (SimpleJsonCallbackListener)

    private class Recorder : Listener<JsonObject> {
        var result: JsonObject? = null
        var error: Error? = null
        var token: String? = null
        var invalidSession = false
        var cancelled = false

        override fun cancel() {
            cancelled = true
        }

        override fun error(error: Error) {
            this.error = error
        }

        override fun invalidSession() {
            invalidSession = true
        }

        override fun newToken(token: String) {
            this.token = token
        }

        override fun success(value: JsonObject) {
            result = value
        }
    }

    private fun deliver(body: String): Recorder {
        val recorder = Recorder()
        // The identity adapter hands the result object to success unchanged.
        val identity = object : Adapter<JsonObject, JsonObject> {
            override fun from(result: JsonObject) = result
        }
        // onResponse is given an HTTP success whose body is the envelope, so every outcome below
        // depends only on the JSON content.
        SimpleJsonCallbackListener(recorder, identity)
            .onResponse(Response.success<JsonElement>(JsonParser.parseString(body)))
        return recorder
    }

    @Test
    fun successHandsTheResultOnAndStoresARotatedToken() {
        // A single envelope carries both a result, which goes to success, and new_token.code,
        // which goes to newToken.
        val recorder = deliver("""{"result": {"uid": 4800}, "new_token": {"code": "T9"}}""")

        assertEquals(4800, recorder.result!!.get("uid").asInt)
        assertEquals("T9", recorder.token)
        assertNull(recorder.error)
    }

    @Test
    fun businessErrorReachesTheListenerWithItsCode() {
        val recorder = deliver("""{"error": {"code": "FOLDER_DOES_NOT_EXIST", "message": "no folder", "type": "list"}}""")

        // The server's error code string is passed on unchanged.
        assertEquals("FOLDER_DOES_NOT_EXIST", recorder.error!!.code)
        // A server code is neither a connection nor an unknown error (those trigger cache fallbacks).
        assertFalse(recorder.error!!.isUnknownError)
        assertFalse(recorder.error!!.isWithoutConnectionError)
        assertNull(recorder.result)
        assertFalse(recorder.invalidSession)
    }

    @Test
    fun invalidSessionEndsTheSessionInsteadOfReportingAnError() {
        // INVALID_SESSION must reach invalidSession and cancel, while neither error nor success is
        // called.
        val recorder = deliver("""{"error": {"code": "INVALID_SESSION", "message": "expired"}}""")

        assertTrue(recorder.invalidSession)
        assertTrue(recorder.cancelled)
        assertNull(recorder.error)
        assertNull(recorder.result)
    }

    // endregion
}
