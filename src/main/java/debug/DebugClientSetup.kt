package debug

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Cliente HTTP dos ambientes de teste: registra no log cada requisicao com o corpo.
 */
object DebugClientSetup {
    fun configure(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
    }
}
