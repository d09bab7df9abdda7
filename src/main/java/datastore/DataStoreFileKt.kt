package datastore

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

/**
 * Returns a preferences file named `name` + ".preferences_pb".
 */
public fun Context.preferencesFile(name: String): File =
    dataStoreFile(name + ".preferences_pb")
