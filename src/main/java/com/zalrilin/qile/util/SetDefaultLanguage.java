/*
 * Switches the locale of the given context's resources to a language code.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class SetDefaultLanguage {

    /**
     * 设置应用语言，如 "zh_CN"、"en"；为空时使用系统语言
     */
    public static void changeAppLanguage(Context context, String language) {
        if (IsEmtry.isEmtry(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Locale.forLanguageTag expects hyphens, so "zh_CN" becomes "zh-CN"; updateConfiguration
        // then applies the new locale to these Resources.
        config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
