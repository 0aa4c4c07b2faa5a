/*
 * Answers locale queries with fixed US values: locale resolution gives US, date and time patterns
 * are constants, and separators come from the JDK except for Arabic, which uses fixed ones.
 * Grouping size, list, time zone and display-format setup throw UnsupportedOperationException.
 */
package com.torneno.environments.minimal;

import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.expression.LocaleDisplayFormat;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Localization with fixed US defaults; Arabic locales use fixed number separators.
 */
public class MinimalLocalization extends SharedLocalization {
  private static final String DEFAULT_DATE_FORMAT = "M/d/yyyy";
  private static final String DEFAULT_TIME_FORMAT = "h:mm A";
  private static final Locale DEFAULT_LOCALE = Locale.US;

  private static final String ARABIC_LANGUAGE_TAG = "ar";
  private static final String ARABIC_GROUP_SEPARATOR = ",";
  private static final String ARABIC_DECIMAL_SEPARATOR = ".";

  /**
   * A non-null locale passes through unchanged, with no check that it is supported.
   */
  public Locale validateLocale(Locale locale) {
    return locale == null ? DEFAULT_LOCALE : locale;
  }

  @Override
  public Locale validateLocale(Session session) {
    return DEFAULT_LOCALE;
  }

  @Override
  public Locale getBestLocale(Locale locale) {
    return DEFAULT_LOCALE;
  }

  public String getDate(Locale locale) {
    return DEFAULT_DATE_FORMAT;
  }

  public String getTime(Locale locale) {
    return DEFAULT_TIME_FORMAT;
  }

  public String getTimestamp(Locale locale) {
    // With the constants above this yields "M/d/yyyy h:mm Az".
    return getDate(locale) + " " + getTime(locale) + "z";
  }

  public String getDecimal(Locale locale) {
    // Any "ar" locale, such as ar-EG, gets "." regardless of country, while Locale.GERMANY gets
    // "," from the JDK. The locale must be non-null.
    if (ARABIC_LANGUAGE_TAG.equals(locale.getLanguage())) {
      return ARABIC_DECIMAL_SEPARATOR;
    } else {
      DecimalFormatSymbols delegate = new DecimalFormatSymbols(locale);
      return String.valueOf(delegate.getDecimalSeparator());
    }
  }

  public String getGrouping(Locale locale) {
    if (ARABIC_LANGUAGE_TAG.equals(locale.getLanguage())) {
      return ARABIC_GROUP_SEPARATOR;
    } else {
      DecimalFormatSymbols delegate = new DecimalFormatSymbols(locale);
      return String.valueOf(delegate.getGroupingSeparator());
    }
  }

  @Override
  public int getGroupingSize(Locale locale) {
    throw new UnsupportedOperationException();
  }

  public String getList(Locale locale) {
    throw new UnsupportedOperationException();
  }

  public String getTimeZone(Locale locale) {
    throw new UnsupportedOperationException();
  }

  public void setDisplayFormatsForLocales(LocaleDisplayFormat[] localeDisplayFormats) {
    throw new UnsupportedOperationException();
  }
}
