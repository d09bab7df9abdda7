package app.validation2

import android.content.Context
import com.github.fge.jsonschema.cfg.ValidationConfiguration
import com.github.fge.jsonschema.core.load.configuration.LoadingConfiguration
import com.github.fge.jsonschema.core.load.download.URIDownloader
import com.github.fge.jsonschema.library.DraftV4Library
import com.github.fge.jsonschema.main.JsonSchemaFactory
import com.github.fge.jsonschema.messages.JsonSchemaValidationBundle
import com.github.fge.msgsimple.load.MessageBundles
import com.github.fge.msgsimple.source.MapMessageSource
import java.io.IOException
import java.io.InputStream
import java.net.URI

class SchemaAssetLoader(context: Context) {

    private val assets = context.assets

    /**
     * The names given here are the ones schemas write in their format keyword. The resulting
     * library becomes the default under the uol:validator# URI.
     */
    fun createSchemaFactory(): JsonSchemaFactory {
        val libraryBuilder = DraftV4Library.get().thaw()
        val format = libraryBuilder
            .addFormatAttribute("uol-date", AppDateFormat.getInstance())
            .addFormatAttribute("uol-url", AppUrlFormat.getInstance())
            .addFormatAttribute("uol-email", AppEmailFormat.getInstance())
            .freeze()


        val bundle = MapMessageSource.newBuilder()
        AppDateFormat.getInstance().registerMessages(bundle)
        AppUrlFormat.getInstance().registerMessages(bundle)
        AppEmailFormat.getInstance().registerMessages(bundle)

        val messages = bundle.build()
        // Appending to the stock bundle keeps the library's own messages and adds the three custom
        // keys.
        val bundles = MessageBundles.getBundle(JsonSchemaValidationBundle::class.java).thaw().appendSource(messages).freeze()
        val config = ValidationConfiguration.newBuilder()
            .setDefaultLibrary(
                "uol:validator#",
                format
            )
            .setValidationMessages(bundles)
            .freeze()

        val buildLoadingConfiguration = LoadingConfiguration.byDefault().thaw()
        // Registers the downloader for URIs whose scheme is schema, so such references load from
        // assets instead of going through the default loaders.
        buildLoadingConfiguration.addScheme("schema", SchemaUriDownloader())
        val loadingCfg = buildLoadingConfiguration.freeze()

        return JsonSchemaFactory.newBuilder()
            .setValidationConfiguration(config)
            .setLoadingConfiguration(loadingCfg)
            .freeze()
    }

    private inner class SchemaUriDownloader: URIDownloader {
        override fun fetch(source: URI): InputStream {
            val stream = source.toString()?.let {
                var fixedSchema = it
                if(it.startsWith("schema://")) {
                    fixedSchema = it
                        .replace("schema://", "")
                        .let {
                            fixed -> fixed.substring(0, fixed.length - 1)
                        }
                }
                openSchemaStream(fixedSchema)
            }
            return stream ?: throw IOException("InputStream is null")
        }

    }


    /**
     * Returns the whole asset text, or an empty string after printing the stack trace if the asset
     * cannot be opened or read.
     */
    fun readSchemaText(nameJsonSchema: String): String {
        return try {
            val path = schemaPath(nameJsonSchema)
            assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun schemaPath(name: String) = "schemas/$name.json"

    private fun openSchemaStream(name: String): InputStream =
        assets.open(schemaPath(name))

    companion object
}
