/*
 * Supplies the number, currency, time zone and double-to-text services of the Localization
 * interface, mostly by delegating to ICU, java.text, DoubleToString and TimeZoneToString. Decimal
 * formatting builds one ICU pattern per DecimalFlavor and caches the formatter in a static map
 * that all instances share. Currency formatting checks the ISO code against a set of every
 * currency ICU knows, then starts from the locale's accounting style and rewrites that pattern in
 * stages. The am/pm flag is the only per-instance state; the exponent-digit setting is held by
 * DoubleToString.
 */
package com.torneno.environments.minimal;

import com.torneno.core.DecimalFlavor;
import com.torneno.core.Localization;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.util.TimeZoneUtilsICU;
import com.ibm.icu.text.CurrencyMetaInfo;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.util.Currency;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SharedLocalization implements Localization {

    private static final Logger LOG = LoggerFactory.getLogger(SharedLocalization.class);
    /**
     * Each DecimalFlavor gets its formatter built once by createDecimalFormat; after that, every
     * formatDecimal call with that flavor, from any instance, reuses it.
     */
    private static final Map<DecimalFlavor, DecimalFormat> DECIMAL_FLAVOR_FORMATTER_MAP = new ConcurrentHashMap<>();

    private boolean artificialAmPm;
    /**
     * Built once when the class loads, from every currency in ICU's metadata, and passed to
     * validateCurrencyCode before Currency.getInstance is called.
     */
    static final Set<String> CURRENCY_CODES = Collections.unmodifiableSet(new HashSet<>(CurrencyMetaInfo.getInstance()
            .currencies(CurrencyMetaInfo.CurrencyFilter.all())));

    @Override
    public int getTimeZoneRawOffset(TimeZone javaTimeZone) {
        String timeZoneID = javaTimeZone.getID();
        // ICU's raw offset is the standard offset in milliseconds, without daylight saving.
        com.ibm.icu.util.TimeZone icuTz = TimeZoneUtilsICU.getTimeZoneOrGMT(timeZoneID);
        return icuTz.getRawOffset();
    }

    public String formatTimeZone(TimeZone javaTimeZone, Locale locale, boolean longDisplay, boolean daylight, long javaMs) {
        return TimeZoneToString.timezone(javaTimeZone, locale, longDisplay, daylight, javaMs);
    }

    @Override
    public String castDoubleToString(double n) {
        return DoubleToString.castDoubleToString(n);
    }

    @Override
    public String castDoubleToString(double n, boolean includePositiveExponent) {
        return DoubleToString.castDoubleToString(n, includePositiveExponent);
    }

    @Override
    public String castDoubleToString(double n, boolean includePositiveExponent, int exponentDigits) {
        return DoubleToString.castDoubleToString(n, includePositiveExponent, exponentDigits);
    }

    private final List<String> icuFormat = Arrays.asList("fr_CA", "fr_FR", "sv", "ru", "pl");
    @Override
    public double parseLocalizedNumber(String unsignedNumber, Locale parseLocale) throws ParseException {
        java.text.DecimalFormat numberFormat = (java.text.DecimalFormat) java.text.DecimalFormat.getInstance(parseLocale);

        // Locales that group digits with a whitespace character: drop periods and plain spaces before parsing.
        char groupingSeparator = numberFormat.getDecimalFormatSymbols().getGroupingSeparator();
        // Applies only when the locale groups digits with a space character. For example, "1
        // 234,5" or "1.234,5" both become "1234,5" before parsing, which gives 1234.5.
        if (Character.isSpaceChar(groupingSeparator)) {
            if (unsignedNumber.contains(".")) {
                unsignedNumber = unsignedNumber.replace(".", "");
            }
            if (unsignedNumber.contains(" ")) {
                unsignedNumber = unsignedNumber.replace(" ", "");
            }
        }

        // Only the leading part that parses is used, and the Number is widened to double.
        return numberFormat
                .parse(unsignedNumber)
                .doubleValue();
    }

    @Override
    public void setArtificialAmPm(boolean artificialAmPm) {
        this.artificialAmPm = artificialAmPm;
    }

    @Override
    public boolean isArtificialAmPm() {
        return artificialAmPm;
    }

    @Override
    public int getExponentDigits() {
        return DoubleToString.getExponentDigits();
    }

    @Override
    public void setExponentDigits(int exponentDigits) {
        // This is a static call on DoubleToString rather than a field of this object, so the
        // setting is not tied to this instance.
        DoubleToString.setExponentDigits(exponentDigits);
    }

    @Override
    public String formatDecimal(double n, DecimalFlavor decimalFlavor) {
        // The first call for a flavor builds and stores its formatter; later calls format with the
        // cached one.
        DecimalFormat format = DECIMAL_FLAVOR_FORMATTER_MAP.computeIfAbsent(decimalFlavor, SharedLocalization::createDecimalFormat);
        return format.format(n);
    }

    private static DecimalFormat createDecimalFormat(DecimalFlavor decimalFlavor) {
        int places = decimalFlavor.place;
        boolean skipCommas = decimalFlavor.skipCommas;
        boolean tilde = decimalFlavor.withTilde;
        boolean showPrefixSymbol = decimalFlavor.showPrefixSymbol;

        String decimalFormatString = decimalFormatString(tilde, skipCommas, places);

        String prefix = showPrefixSymbol ? decimalFlavor.prefix : "";
        String originalPattern = prefix + decimalFormatString + decimalFlavor.postfix;
        // The template's ${format} placeholder becomes the assembled pattern. quoteReplacement
        // keeps a "$" or "\" in the prefix or postfix literal instead of reading it as a group
        // reference.
        String pattern = decimalFlavor.formatTemplate.replaceAll("\\$\\{format\\}", Matcher.quoteReplacement(originalPattern));
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        // The Swiss franc flavor keeps the same pattern but groups with an apostrophe, so
        // 1234567.5 at two places prints as 1'234'567.50.
        return (decimalFlavor.isSwissFranc) ? updateDecimalFormatForSwissFranc(decimalFormat) : decimalFormat;
    }

    /**
     * Builds the numeric core of the pattern. For example, tilde off, commas on and 2 places gives
     * "###,##0.00"; skipCommas with 0 places gives "##0", with no decimal point.
     */
    private static String decimalFormatString(boolean tilde, boolean skipCommas, int places) {
        final StringBuilder sb = new StringBuilder();

        if (tilde) {
            sb.append("~");
        }
        if (skipCommas) {
            sb.append("##0");
        } else {
            sb.append("###,##0");
        }
        if (places > 0) {
            sb.append('.');
            for (int i = 0; i < places; i++) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    private static DecimalFormat updateDecimalFormatForSwissFranc(DecimalFormat decimalFormat) {
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('\'');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat;
    }

    public String formatCurrency(Number value, String isoCode, Integer decimalPlaces, boolean showSeparators, CurrencyFormatParams format,
            Locale locale, IndicatorAlignmentParams indicatorAlignment) {

        DecimalFormat df;
        char patternSeparator;
        DecimalFormatSymbols decimalFormatSymbols;
        Currency currency;

        validateCurrencyCode(CURRENCY_CODES, isoCode);
        currency = Currency.getInstance(isoCode);

        boolean isNotANumber = false;
        if (value instanceof Double) {
            isNotANumber = Double.isNaN((Double) value);
        }

        // A null or NaN value prints only the currency indicator. SYMBOL gives the narrow symbol,
        // CODE gives the ISO code, and any other format gives the locale's symbol.
        if (value == null || isNotANumber) {
            String currencyValue = "";
            if (CurrencyFormatParams.SYMBOL == format) {
                currencyValue = currency.getName(locale, Currency.NARROW_SYMBOL_NAME, null);
            } else if (CurrencyFormatParams.CODE == format) {
                currencyValue = currency.getCurrencyCode();
            } else {
                currencyValue = currency.getSymbol(locale);
            }
            return currencyValue;
        }

        // The accounting currency style supplies the locale's currency pattern; each later step
        // rewrites it.
        df = (DecimalFormat) DecimalFormat.getInstance(locale, DecimalFormat.ACCOUNTINGCURRENCYSTYLE);
        df.setCurrency(currency);
        decimalFormatSymbols = df.getDecimalFormatSymbols();

        String stylePattern = df.toPattern();
        if (CurrencyFormatParams.CODE == format) {
            // Each run of DEFAULT_CURRENCY_CODE in the pattern is collapsed to two copies for CODE
            // or one for SYMBOL. SYMBOL also swaps in the narrow symbol for both currency symbols.
            df.applyPattern(stylePattern.replaceAll(DEFAULT_CURRENCY_CODE + "+", DEFAULT_CURRENCY_CODE + DEFAULT_CURRENCY_CODE));
        } else if (CurrencyFormatParams.SYMBOL == format) {
            df.applyPattern(stylePattern.replaceAll(DEFAULT_CURRENCY_CODE + "+", DEFAULT_CURRENCY_CODE));
            decimalFormatSymbols.setInternationalCurrencySymbol(currency.getName(locale, Currency.NARROW_SYMBOL_NAME, null));
            decimalFormatSymbols.setCurrencySymbol(currency.getName(locale, Currency.NARROW_SYMBOL_NAME, null));
            df.setDecimalFormatSymbols(decimalFormatSymbols);
        }

        if (null != decimalPlaces) {
            // A positive count fixes the fraction digits exactly.
            if (decimalPlaces > 0) {
                df.setMinimumFractionDigits(decimalPlaces);
                df.setMaximumFractionDigits(decimalPlaces);
            } else {
                // A zero or negative count truncates toward zero at 10^-decimalPlaces. With -2,
                // 1234.5 % 100 = 34.5, so the value becomes 1200; with 0 it becomes 1234. A
                // BigDecimal reaches the same result through setScale with ROUND_DOWN.
                df.setMaximumFractionDigits(0);
                if (value instanceof BigDecimal) {
                    value = ((BigDecimal)value).setScale(decimalPlaces, BigDecimal.ROUND_DOWN);
                } else if (!Double.isInfinite(value.doubleValue())) {
                    value = Math.floor(value.doubleValue() - (value.doubleValue() % Math.pow(10, -decimalPlaces)));
                }
            }
        }

        String icuPattern = df.toPattern();
        try {
            patternSeparator = df.getDecimalFormatSymbols().getPatternSeparator();
            // If building the aligned pattern throws IllegalArgumentException, the error is logged
            // and the formatter's current pattern is used unchanged.
            icuPattern = currencyIcuPattern(icuPattern, indicatorAlignment, patternSeparator, value,
                    df.getMaximumFractionDigits());

        } catch (IllegalArgumentException e) {
            LOG.error("Getting new pattern with alignment failed", e);
        }
        df.applyPattern(icuPattern);
        // The symbols copied earlier are set again after the new pattern is applied. Their
        // infinity string is now empty, so infinite values print without a number.
        decimalFormatSymbols.setInfinity("");
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        df.setGroupingUsed(showSeparators);

        return df.format(value);
    }

    @Override
    public Locale getLocale(AppianScriptContext context) {
        return context.getLocale();
    }

}
