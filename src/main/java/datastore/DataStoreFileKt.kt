package datastore

import android.content.Context
import datastore.files.DataStoreFiles
import java.io.File

/**
 * Returns a preferences file named `name` + ".preferences_pb".
 */
public fun Context.preferencesFile(name: String): File =
    DataStoreFiles.dataStoreFile(this, name + ".preferences_pb")
