/*
 * Creates OkHttp interceptors for a client tied to one account and URL pattern. One adds the app
 * headers, one rewrites each request URL through ParserUriUtil with the pattern, and one logs
 * traffic at BASIC level into AppLogger. interceptors returns them in the order the types are
 * passed.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import app.logging.AppLogger
import br.com.obnelia.appmail.requests.retrofit.ParserUriUtil
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Response
import okhttp3.Interceptor
import java.util.regex.Pattern

class UOInterceptorFactory(
    private val urlPattern: Pattern,
    private val needSession: Boolean,
    private val email: String
) {

    enum class TYPE {
        LOG,
        HEADERS,
        URL_PARSER
    }

    private fun getHeaders(): Interceptor {
        // Headers are computed once when the interceptor is created, so the token and the cookie
        // decision stay fixed for every request that goes through it; a new interceptor is needed
        // to pick up a new token.
        val headers = UOHeaderHelper.getHeaders(needSession, email)

        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val builder = chain.request().newBuilder()

                // header() replaces any existing value under the same name instead of adding a
                // second one.
                headers.forEach { (key, value) ->
                    builder.header(key, value)
                }

                return chain.proceed(builder.build())
            }
        }
    }

    private fun getLogInterceptor(): HttpLoggingInterceptor {
        return instanceLogInterceptor(HttpLoggingInterceptor.Level.BASIC)
    }

    private fun getUrlParser(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val oldRequest = chain.request()

                val newRequest = oldRequest.let {
                    it.newBuilder()
                        .url(ParserUriUtil.parseResource(it.url.toString(), urlPattern))
                        .build()
                }

                return chain.proceed(newRequest)
            }
        }
    }

    private fun instanceLogInterceptor(level: HttpLoggingInterceptor.Level): HttpLoggingInterceptor {
        val logger = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                AppLogger.instance.info("Request", message)
            }
        }

        return HttpLoggingInterceptor(logger).apply {
            setLevel(level)
        }
    }

    private fun interceptor(type: TYPE): Interceptor {
        return when (type) {
            TYPE.HEADERS -> getHeaders()
            TYPE.URL_PARSER -> getUrlParser()
            TYPE.LOG -> getLogInterceptor()
        }
    }

    /**
     * Duplicated types give duplicated interceptors, and no types give an empty list.
     */
    fun interceptors(vararg types: TYPE): List<Interceptor> {
        return ArrayList<Interceptor>().apply {
            for (t in types) {
                add(interceptor(t))
            }
        }
    }
}
