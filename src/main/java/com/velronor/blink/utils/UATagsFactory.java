/*
 * Builds tag strings from the device's default locale: "language_" plus the current language code
 * when it appears in BHConfig.LANGUAGES, otherwise "language_other", and "country_" plus a country
 * code, or null when there is no code.
 */
package com.velronor.blink.utils;

import android.text.TextUtils;

import com.velronor.blink.BHConfig;

import java.util.Locale;

public class UATagsFactory
{
    private static final String LANGUAGE_TAG = "language_";
    private static final String LANGUAGE_OTHER = "other";
    private static final String COUNTRY_TAG = "country_";

    public static String getLanguageTag()
    {
        String languageTag = LANGUAGE_TAG + LANGUAGE_OTHER;

        String currentLang = Locale.getDefault().getLanguage();

        boolean languageExists = false;

        // The loop stops at the first exact match.
        for (int i = 0; i < BHConfig.LANGUAGES.length && !languageExists; i++)
        {
            if (BHConfig.LANGUAGES[i].contentEquals(currentLang))
            {
                languageExists = true;
            }
        }

        if (languageExists)
        {
            languageTag = LANGUAGE_TAG + currentLang;
        }

        return languageTag;
    }

    public static String getCountryTag()
    {
        String countryTag = null;

        String currentCountry = Locale.getDefault().getCountry();

        // An empty country, such as on a locale with only a language, yields null rather than a
        // bare "country_".
        if (currentCountry != null && !TextUtils.isEmpty(currentCountry))
        {
            countryTag = COUNTRY_TAG + currentCountry;
        }

        return countryTag;
    }

    /**
     * Same rule applied to a code from the caller; "FR" gives "country_FR".
     */
    public static String getCountryTag (String localCountry)
    {
        String countryTag = null;

        if (localCountry != null && !TextUtils.isEmpty(localCountry))
        {
            countryTag = COUNTRY_TAG + localCountry;
        }

        return countryTag;
    }
}
