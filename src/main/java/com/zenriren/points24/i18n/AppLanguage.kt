/*
 * Lists the languages a user can pick and builds a Context whose resources resolve in the saved
 * one. wrap reads the stored tag on every call, so a changed choice only reaches contexts wrapped
 * afterwards.
 */
package com.zenriren.points24.i18n

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

object AppLanguage {
    const val KEY = "language"

    val options = listOf(
        "" to "跟随系统",
        "zh-CN" to "简体中文",
        "zh-TW" to "繁體中文",
        "en" to "English",
        "ja" to "日本語",
        "ko" to "한국어",
        "fr" to "Français",
        "de" to "Deutsch",
        "es" to "Español",
        "pt-BR" to "Português (Brasil)",
        "it" to "Italiano",
    )

    fun wrap(context: Context): Context {
        val tag = context.getSharedPreferences("points24_local", Context.MODE_PRIVATE).getString(KEY, "").orEmpty()
        // An empty or absent tag, matching the first option, leaves the system locale in force.
        if (tag.isEmpty()) return context
        val locale = Locale.forLanguageTag(tag)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        return context.createConfigurationContext(config)
    }
}
