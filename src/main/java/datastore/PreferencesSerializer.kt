package datastore

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto.PreferenceMap as PreferencesMap
import java.io.InputStream

/**
 * Reads the stored preferences proto map.
 */
class PreferencesSerializer {

    companion object {
        @Throws(CorruptionException::class)
        fun readFrom(input: InputStream): PreferencesMap {
            return try {
                PreferencesMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                // Parse failures are rethrown as CorruptionException so callers get one exception
                // type for unreadable data.
                throw CorruptionException("Unable to parse preferences proto.", e)
            }
        }
    }
}
