/*
 * A property delegate that creates one preferences DataStore per delegate instance on first
 * access, using double-checked locking. The file is resolved from the application context under
 * the given name. Migrations are produced from that same context.
 */
package datastore

import android.content.Context
import app.error.TransformingHandler
import datastore.core.DataMigration
import datastore.core.DataStore
import datastore.preferences.Preferences
import datastore.preferences.PreferencesStoreFactory
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

class PreferenceDataStoreDelegate constructor(
    private val name: String,
    private val corruptionHandler: TransformingHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) :
    ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Volatile, so a thread that skips the lock still sees the fully published instance.
     */
    @Volatile
    private var INSTANCE: DataStore<Preferences>? = null

    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        return INSTANCE ?: synchronized(lock) {
            if (INSTANCE == null) {
                // This binds the store and its migrations to the application context, not to
                // whichever Context first reads the property.
                val applicationContext = thisRef.applicationContext
                INSTANCE = PreferencesStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = produceMigrations(applicationContext),
                    scope = scope
                ) {
                    applicationContext.preferencesFile(name)
                }
            }
            INSTANCE!!
        }
    }
}
