/*
 * Validates a JSON string against a named schema asset. Each schema is parsed once into a cache
 * shared by all instances, and data is checked with the factory that SchemaAssetLoader builds.
 */
package app.validation2

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.main.JsonSchemaFactory

class JsonSchemaValidator(context: Context) {

    private val assetLoader = SchemaAssetLoader(context)
    private val factory: JsonSchemaFactory = assetLoader.createSchemaFactory()

    @Synchronized
    fun validateJson(jsonData: String, nameJsonSchema: String): Boolean {
        return try {
            val dataNode = JsonLoader.fromString(jsonData)
            // The companion map is shared across instances, while @Synchronized only locks this
            // instance, so the map takes its own lock. The !! holds because the key was stored
            // just above when missing.
            val schemaNode = synchronized(SchemaCache) {
                if (!SchemaCache.containsKey(nameJsonSchema)) {

                    assetLoader.readSchemaText(nameJsonSchema).apply {
                        SchemaCache[nameJsonSchema] = this.let { JsonLoader.fromString(it) }
                    }
                }

                SchemaCache[nameJsonSchema]!!
            }
            factory.getJsonSchema(schemaNode).validate(dataNode).isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        private val SchemaCache = mutableMapOf<String, JsonNode>()
    }
}
