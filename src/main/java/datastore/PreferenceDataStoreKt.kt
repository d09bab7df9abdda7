package datastore

import android.content.Context
import app.error.TransformingHandler
import datastore.core.DataMigration
import datastore.core.DataStore
import datastore.preferences.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The preferences data store delegate.
 *
 * @param name The name of the preferences.
 * @param corruptionHandler The corruption handler to supply to the preferences.
 * @param produceMigrations Produce the migrations. The Context is passed in to these callbacks as a
 *   parameter.
 * @param scope The scope passed to the data store.
 */
fun preferencesDataStore(
    name: String,
    corruptionHandler: TransformingHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { listOf() },
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
): ReadOnlyProperty<Context, DataStore<Preferences>> {
    // Each call makes a separate delegate with its own cached store, so declare it once per file
    // name. The default scope runs on IO with a SupervisorJob, so one failed child does not cancel
    // the others.
    return PreferenceDataStoreDelegate(
        name,
        corruptionHandler,
        produceMigrations,
        scope
    )
}
