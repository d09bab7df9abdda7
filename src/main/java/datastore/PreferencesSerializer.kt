package datastore

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import datastore.core.HandledException
import java.io.InputStream

/**
 * Reads the stored preferences proto map.
 */
class PreferencesSerializer {

    companion object {
        @Throws(HandledException::class)
        fun readFrom(input: InputStream): PreferencesMap {
            return try {
                PreferencesMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                // Parse failures are rethrown as HandledException so callers get one exception
                // type for unreadable data.
                throw HandledException("Unable to parse preferences proto.", e)
            }
        }
    }
}
