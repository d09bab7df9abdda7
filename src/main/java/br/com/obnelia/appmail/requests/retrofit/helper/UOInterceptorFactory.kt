package br.com.obnelia.appmail.requests.retrofit.helper

import app.logging.AppLogger
import br.com.obnelia.appmail.requests.retrofit.ParserUriUtil
import hj.a_2
import ui.b0_2
import ui.u_2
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

    private fun getHeaders(): u_2 {
        // The headers are computed once, when this interceptor is built, not per request. Token
        // and cookie values stay fixed for the interceptor's lifetime.
        val headers = UOHeaderHelper.getHeaders(needSession, email)

        return object : u_2 {
            override fun intercept(chain: u_2.a_2): b0_2 {
                val builder = chain.j().i()

                headers.forEach { (key, value) ->
                    builder.c(key, value)
                }

                return chain.a(builder.a())
            }
        }
    }

    private fun getLogInterceptor(): a_2 {
        return instanceLogInterceptor(a_2.a_3.BODY)
    }

    /**
     * Rewrites each request's URL through ParserUriUtil.parseResource using urlPattern, keeping
     * the rest of the request.
     */
    private fun getUrlParser(): u_2 {
        return object : u_2 {
            override fun intercept(chain: u_2.a_2): b0_2 {
                val oldRequest = chain.j()

                val newRequest = oldRequest.let {
                    it.i()
                        .h(ParserUriUtil.parseResource(it.k().toString(), urlPattern))
                        .a()
                }

                return chain.a(newRequest)
            }
        }
    }

    /**
     * Each message is written through AppLogger at info level under "Request".
     */
    private fun instanceLogInterceptor(level: a_2.a_3): a_2 {
        val logger = object : a_2.b_2 {
            override fun log(message: String) {
                AppLogger.instance.info("Request", message)
            }
        }

        return a_2(logger).apply {
            b(level)
        }
    }

    private fun interceptor(type: TYPE): u_2 {
        return when (type) {
            TYPE.HEADERS -> getHeaders()
            TYPE.URL_PARSER -> getUrlParser()
            TYPE.LOG -> getLogInterceptor()
        }
    }

    /**
     * The result follows the order of types passed in. Repeated types yield repeated, independent
     * instances.
     */
    fun interceptors(vararg types: TYPE): List<u_2> {
        return ArrayList<u_2>().apply {
            for (t in types) {
                add(interceptor(t))
            }
        }
    }
}
