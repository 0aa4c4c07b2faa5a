package com.torneno.core;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.expression.LocaleDisplayFormat;

import java.text.ParseException;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Locale-dependent formatting and parsing of numbers, currencies, dates and time zones, as the
 * evaluation environment hands it out.
 */
public interface Localization {

    /**
     * ICU's currency sign. In a pattern one sign stands for the currency symbol and two for the
     * ISO code; the constant is also used as a regular expression.
     */
    String DEFAULT_CURRENCY_CODE = "\u00A4";

    /**
     * What stands for the currency in a formatted amount. A null format shows the locale's symbol.
     */
    enum CurrencyFormatParams {
        /** The narrow currency symbol, such as "$". */
        SYMBOL,
        /** The ISO code, such as "USD". */
        CODE
    }

    /**
     * Where the currency indicator stands in a formatted amount. A null alignment keeps the
     * locale's place.
     */
    enum IndicatorAlignmentParams {
        /** The indicator stands before the number. */
        BEFORE,
        /** The indicator stands after the number. */
        AFTER
    }

    /**
     * @return the zone's offset from GMT in milliseconds, without daylight saving, as ICU knows
     *         the zone; an id unknown to ICU gives GMT's offset
     */
    int getTimeZoneRawOffset(TimeZone javaTimeZone);

    /**
     * @return the zone's name in the locale: long or short, standard or daylight, as it is at the
     *         instant javaMs
     */
    String formatTimeZone(TimeZone javaTimeZone, Locale locale, boolean longDisplay, boolean daylight, long javaMs);

    /**
     * @return the value with at most 7 significant digits, in plain or scientific notation, using
     *         the current exponent digits
     */
    String castDoubleToString(double n);

    /**
     * @return as {@link #castDoubleToString(double)}; false drops the '+' of a positive exponent
     */
    String castDoubleToString(double n, boolean includePositiveExponent);

    /**
     * @return as {@link #castDoubleToString(double, boolean)}, with at least exponentDigits
     *         exponent digits
     */
    String castDoubleToString(double n, boolean includePositiveExponent, int exponentDigits);

    /**
     * @return the number that the start of the text gives in the locale
     * @throws ParseException
     *             when no number can be read from the start of the text
     */
    double parseLocalizedNumber(String unsignedNumber, Locale parseLocale) throws ParseException;

    void setArtificialAmPm(boolean artificialAmPm);

    boolean isArtificialAmPm();

    /**
     * @return the exponent digits that castDoubleToString uses by default
     */
    int getExponentDigits();

    void setExponentDigits(int exponentDigits);

    /**
     * @return the number formatted as the flavor says
     */
    String formatDecimal(double n, DecimalFlavor decimalFlavor);

    /**
     * Formats an amount of a currency in the locale's accounting style.
     *
     * @param value
     *            the amount; null or NaN gives the currency indicator alone
     * @param isoCode
     *            the ISO 4217 code of the currency
     * @param decimalPlaces
     *            fraction digits shown; zero or less drops the fraction and, below zero, the
     *            lowest integer digits too; null keeps the currency's own
     * @param showSeparators
     *            true groups the digits
     * @param format
     *            what stands for the currency; null shows the locale's symbol
     * @param locale
     *            the locale to format in
     * @param indicatorAlignment
     *            where the currency indicator stands; null keeps the locale's place
     * @return the formatted amount
     * @throws IllegalArgumentException
     *             for an unknown ISO code
     */
    String formatCurrency(Number value, String isoCode, Integer decimalPlaces, boolean showSeparators, CurrencyFormatParams format,
            Locale locale, IndicatorAlignmentParams indicatorAlignment);

    /**
     * @return the locale of the evaluation's context
     */
    Locale getLocale(AppianScriptContext context);

    /**
     * @return a locale this localization supports, in place of the given one
     */
    Locale validateLocale(Locale locale);

    /**
     * @return a locale this localization supports for the session's user
     */
    Locale validateLocale(Session session);

    /**
     * @return the supported locale that best matches the given one
     */
    Locale getBestLocale(Locale locale);

    /**
     * @return the date pattern of the locale
     */
    String getDate(Locale locale);

    /**
     * @return the time pattern of the locale
     */
    String getTime(Locale locale);

    /**
     * @return the date and time pattern of the locale
     */
    String getTimestamp(Locale locale);

    /**
     * @return the decimal separator of the locale
     */
    String getDecimal(Locale locale);

    /**
     * @return the grouping separator of the locale
     */
    String getGrouping(Locale locale);

    /**
     * @return the number of digits in a group in the locale
     */
    int getGroupingSize(Locale locale);

    /**
     * @return the list separator of the locale
     */
    String getList(Locale locale);

    /**
     * @return the time zone id of the locale
     */
    String getTimeZone(Locale locale);

    void setDisplayFormatsForLocales(LocaleDisplayFormat[] localeDisplayFormats);

    /**
     * @param codes
     *            the known ISO codes
     * @param isoCode
     *            the code to check
     * @throws IllegalArgumentException
     *             when the code, or null, is not one of the known codes
     */
    default void validateCurrencyCode(Set<String> codes, String isoCode) {
        if (isoCode == null || !codes.contains(isoCode)) {
            throw new IllegalArgumentException("Unknown currency code: " + isoCode);
        }
    }

    /**
     * Rewrites a currency pattern so that, in each subpattern, the number part carries
     * maxFractionDigits fraction digits and the currency indicator stands where the alignment
     * says. A moved indicator keeps the spaces that separated it from the number. With BEFORE,
     * "#,##0.00 ¤" at 0 digits becomes "¤ #,##0"; with AFTER, "(¤#,##0.00)" becomes
     * "(#,##0.00¤)".
     *
     * @param pattern
     *            an ICU DecimalFormat pattern, as toPattern gives it
     * @param alignment
     *            where the indicator stands; null keeps its place
     * @param patternSeparator
     *            the character between the positive and negative subpatterns
     * @param value
     *            the amount being formatted; the pattern does not depend on it
     * @param maxFractionDigits
     *            the fraction digits of the number part
     * @return the rewritten pattern
     * @throws IllegalArgumentException
     *             when a subpattern does not hold exactly one number part
     */
    default String currencyIcuPattern(String pattern, IndicatorAlignmentParams alignment, char patternSeparator, Number value,
            int maxFractionDigits) {
        StringJoiner result = new StringJoiner(String.valueOf(patternSeparator));
        for (String subpattern : pattern.split(Pattern.quote(String.valueOf(patternSeparator)), -1)) {
            result.add(alignCurrencySubpattern(subpattern, alignment, maxFractionDigits));
        }
        return result.toString();
    }

    private static String alignCurrencySubpattern(String subpattern, IndicatorAlignmentParams alignment, int maxFractionDigits) {
        // The number part starts with a digit symbol; grouping and decimal separators follow it.
        Pattern numberPart = Pattern.compile("[#0-9][#0-9,.]*");
        Matcher number = numberPart.matcher(subpattern);
        if (!number.find()) {
            throw new IllegalArgumentException("No number part in currency pattern \"" + subpattern + "\"");
        }
        String prefix = subpattern.substring(0, number.start());
        String digits = number.group();
        String suffix = subpattern.substring(number.end());
        if (numberPart.matcher(suffix).find()) {
            throw new IllegalArgumentException("More than one number part in currency pattern \"" + subpattern + "\"");
        }

        int decimalPoint = digits.indexOf('.');
        StringBuilder numberPattern = new StringBuilder(decimalPoint < 0 ? digits : digits.substring(0, decimalPoint));
        if (maxFractionDigits > 0) {
            numberPattern.append('.');
            for (int i = 0; i < maxFractionDigits; i++) {
                numberPattern.append('0');
            }
        }

        // The indicator with the spaces on its number side, which move with it.
        Matcher indicatorBefore = Pattern.compile(DEFAULT_CURRENCY_CODE + "+\\p{Zs}*").matcher(prefix);
        Matcher indicatorAfter = Pattern.compile("\\p{Zs}*" + DEFAULT_CURRENCY_CODE + "+").matcher(suffix);
        if (IndicatorAlignmentParams.AFTER == alignment && indicatorBefore.find()) {
            String indicator = indicatorBefore.group();
            String spaces = indicator.substring(indicator.lastIndexOf(DEFAULT_CURRENCY_CODE) + 1);
            prefix = prefix.substring(0, indicatorBefore.start()) + prefix.substring(indicatorBefore.end());
            suffix = spaces + indicator.substring(0, indicator.length() - spaces.length()) + suffix;
        } else if (IndicatorAlignmentParams.BEFORE == alignment && indicatorAfter.find()) {
            String indicator = indicatorAfter.group();
            String spaces = indicator.substring(0, indicator.indexOf(DEFAULT_CURRENCY_CODE));
            suffix = suffix.substring(0, indicatorAfter.start()) + suffix.substring(indicatorAfter.end());
            prefix = prefix + indicator.substring(spaces.length()) + spaces;
        }
        return prefix + numberPattern + suffix;
    }
}
