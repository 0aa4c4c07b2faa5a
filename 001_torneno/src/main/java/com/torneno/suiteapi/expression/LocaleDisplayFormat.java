package com.torneno.suiteapi.expression;

/**
 * The display formats chosen for one locale, handed to
 * {@code Localization.setDisplayFormatsForLocales}.
 */
public class LocaleDisplayFormat {
}
