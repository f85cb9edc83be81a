/*
 * Exposes one integer, stored in a preferences DataStore under the key "energyLevel", as its own
 * DataStore<Int>. Reads map each preferences snapshot to that integer. Updates run the caller's
 * transform inside the wrapped store's atomic update. A missing key counts as 1 on both paths.
 */
package com.obdelio.genopets.dataStore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.preferencesOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class EnergyLevelDataStore(
    private val preferencesDataStore: DataStore<Preferences>
): DataStore<Int> {

    override val data: Flow<Int>
        get() = preferencesDataStore.data.map { preferences ->
            preferences[nameKey] ?: 1
        }

    override suspend fun updateData(
        transform: suspend (t: Int) -> Int
    ): Int {
        // The transform gets the current value, or 1 if unset. The stored preferences are then
        // replaced by a fresh set holding only this key, and the new value is returned.
        return preferencesDataStore.updateData { preferences ->
            preferencesOf(
                nameKey to transform(preferences[nameKey] ?: 1)
            )
        }[nameKey] ?: 1
    }

    companion object {
        val nameKey = intPreferencesKey("energyLevel")
    }
}
