/*
 * Loads typefaces from the app's font assets and keeps each one in an in-memory map, so views
 * asking for the same weight share one Typeface instance.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.graphics.Typeface

object FontLoader {

    private val typefaceCache = mutableMapOf<FontWeight, Typeface>()

    fun loadTypeface(context: Context, font: FontWeight): Typeface {
        // Only the first request for a weight reads the asset; later requests return the cached
        // object.
        if (!typefaceCache.containsKey(font)) {
            val typeface = Typeface.createFromAsset(context.assets, "fonts/${font.fileName}")
            typefaceCache[font] = typeface
        }
        return typefaceCache[font]!!
    }

    enum class FontWeight(val fileName: String) {
        BOLD("uol-text-bold.ttf"),
        BOLDER("uol-text-bolder.ttf"),
        LIGHT("uol-text-light.ttf"),
        LIGHTER("uol-text-lighter.ttf"),
        REGULAR("uol-text-regular.ttf")
    }
}
