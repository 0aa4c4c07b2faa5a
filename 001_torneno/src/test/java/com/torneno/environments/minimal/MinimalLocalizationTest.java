/*
 * Exercises MinimalLocalization directly and through the configured environment. It covers decimal
 * flavors, currency symbols and codes, explicit decimal places, indicator alignment, locale
 * fallbacks, double-to-string casting and number parsing. The JVM default locale is set to US for
 * the whole class, because decimal formatting reads it.
 */
package com.torneno.environments.minimal;

import static com.torneno.core.Localization.CurrencyFormatParams.CODE;
import static com.torneno.core.Localization.CurrencyFormatParams.SYMBOL;
import static com.torneno.core.Localization.IndicatorAlignmentParams.AFTER;
import static com.torneno.core.Localization.IndicatorAlignmentParams.BEFORE;
import static java.util.Locale.CANADA;
import static java.util.Locale.GERMANY;
import static java.util.Locale.US;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.DecimalFlavor;
import com.torneno.core.Localization;
import com.torneno.core.Localization.CurrencyFormatParams;
import com.torneno.core.Localization.IndicatorAlignmentParams;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MinimalLocalizationTest {

    /**
     * The escaped separator and symbol that follow every German euro amount in the expectations
     * below.
     */
    private static final String EUR = "\u00A0\u20AC";
    /**
     * This is captured when the class loads, before englishDefault runs, so restore puts back the
     * JVM's original default.
     */
    private static final Locale SAVED = Locale.getDefault();
    /**
     * JUnit creates a new test instance per method, so each test gets its own MinimalLocalization
     * and format cache.
     */
    private final Localization loc = new MinimalLocalization();

    // formatDecimal uses the default locale
    @BeforeAll
    static void englishDefault() {
        Locale.setDefault(US);
    }

    @AfterAll
    static void restore() {
        Locale.setDefault(SAVED);
    }

    /**
     * The fourth argument is fixed to true here. Passing false at the EUR example below drops the
     * grouping separator: 1.234,567 becomes 1234,567.
     */
    private String cur(Number v, String iso, Integer places, CurrencyFormatParams f, Locale l, IndicatorAlignmentParams a) {
        return loc.formatCurrency(v, iso, places, true, f, l, a);
    }

    @Test
    void environmentHandsOutMinimalLocalization() throws ParseException {
        MinimalEvaluationEnvironment.configure();
        Localization l = EvaluationEnvironment.getEvaluationEnvironment().getLocalization();
        Locale ar = Locale.forLanguageTag("ar-EG");
        assertEquals("$1,234.50", l.formatDecimal(1234.5, new DecimalFlavor(2, false, false, true, "$", "", "${format}", false)));
        // With no decimal places given, 1234.567 rounds to the currency's two places. The negative
        // US amount is wrapped in parentheses instead of taking a minus sign.
        assertEquals("($1,234.57)", l.formatCurrency(-1234.567, "USD", null, true, null, US, null));
        assertEquals(1234.5, l.parseLocalizedNumber("1,234.5", US));
        assertEquals("0.3333333", l.castDoubleToString(1.0 / 3));
        assertEquals(",.", l.getDecimal(GERMANY) + l.getGrouping(GERMANY));
        assertEquals(".,", l.getDecimal(ar) + l.getGrouping(ar));
        // The timestamp pattern for France is the same as the US one, not a French pattern.
        assertEquals("M/d/yyyy h:mm Az", l.getTimestamp(Locale.FRANCE));
        // A null locale and a Session carrying Germany both resolve to US, while a bare GERMANY
        // passes through. getBestLocale also narrows GERMANY to US.
        assertEquals(US, l.validateLocale((Locale) null));
        assertEquals(GERMANY, l.validateLocale(GERMANY));
        assertEquals(US, l.validateLocale(new Session(GERMANY, TimeZone.getDefault())));
        assertEquals(US, l.getBestLocale(GERMANY));
        assertEquals(Locale.ITALY, l.getLocale(() -> Locale.ITALY));
        l.setArtificialAmPm(true);
        assertTrue(l.isArtificialAmPm());
        int digits = l.getExponentDigits();
        // The exponent digit count is state on the environment's shared localization. The finally
        // block restores it so later users see the old value.
        l.setExponentDigits(3);
        try {
            // With three exponent digits, 12345678.0 prints as 1.234568e+007, the exponent padded
            // with zeros.
            assertEquals("1.234568e+007", l.castDoubleToString(12345678.0));
        } finally {
            l.setExponentDigits(digits);
        }
        assertThrows(UnsupportedOperationException.class, () -> l.getGroupingSize(US));
        assertThrows(UnsupportedOperationException.class, () -> l.getList(US));
        assertThrows(UnsupportedOperationException.class, () -> l.getTimeZone(US));
        assertThrows(UnsupportedOperationException.class, () -> l.setDisplayFormatsForLocales(null));
    }

    @Test
    void decimalFlavorsSwissFrancAndSkippedCommas() {
        // cached first; the Swiss flavor needs its own
        assertEquals("1,234,567.50", loc.formatDecimal(1234567.5, new DecimalFlavor(2, false, false, false, "", "", "${format}", false)));
        // Only the last flag differs from the first call, and it switches grouping to apostrophes:
        // 1'234'567.50.
        assertEquals("1'234'567.50", loc.formatDecimal(1234567.5, new DecimalFlavor(2, false, false, false, "", "", "${format}", true)));
        // With zero places, 1234567.5 rounds to 1234568, and no grouping appears. The output is
        // wrapped in the template's brackets with the " u" suffix.
        assertEquals("[~1234568 u]", loc.formatDecimal(1234567.5, new DecimalFlavor(0, true, true, false, "$", " u", "[${format}]", false)));
    }

    @Test
    void currencyFormatsAndValues() {
        // In a Canadian locale, the symbol format prints a bare $. The default format prints US$
        // instead, so the amount is not read as Canadian dollars.
        assertEquals("$1,234.57", cur(1234.567, "USD", null, SYMBOL, CANADA, null));
        assertEquals("US$1,234.57", cur(1234.567, "USD", null, null, CANADA, null));
        assertEquals("USD\u00A01,234.57", cur(1234.567, "USD", null, CODE, US, null));
        // A null value, or NaN, yields only the currency indicator: the symbol, or the code when
        // CODE is asked for.
        assertEquals("\u20AC", cur(null, "EUR", 2, null, GERMANY, null));
        assertEquals("$", cur(Double.NaN, "USD", 2, SYMBOL, CANADA, null));
        assertEquals("USD", cur(Double.NaN, "USD", 2, CODE, CANADA, null));
        // An unknown ISO code or a null code is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> cur(1, "XYZ", 2, null, US, null));
        assertThrows(IllegalArgumentException.class, () -> cur(1, null, 2, null, US, null));
    }

    @Test
    void currencyDecimalPlacesAndSeparators() {
        assertEquals("1.234,567" + EUR, cur(1234.567, "EUR", 3, null, GERMANY, null));
        assertEquals("1234,567" + EUR, loc.formatCurrency(1234.567, "EUR", 3, false, null, GERMANY, null));
        // An explicit place count cuts digits rather than rounding. With 0 places, 1234.567 gives
        // 1.234. With -2 places, 1299.5 gives 1.200, zeroing digits left of the point, and a
        // BigDecimal is handled the same way.
        assertEquals("1.234" + EUR, cur(1234.567, "EUR", 0, null, GERMANY, null));
        assertEquals("-1.200" + EUR, cur(-1299.5, "EUR", -2, null, GERMANY, null));
        assertEquals("1.200" + EUR, cur(new BigDecimal("1299.567"), "EUR", -2, null, GERMANY, null));
    }

    @Test
    void currencyIndicatorAlignment() {
        // BEFORE and AFTER move the indicator regardless of the locale's usual side.
        assertEquals("\u20AC\u00A01.234,50", cur(1234.5, "EUR", null, null, GERMANY, BEFORE));
        assertEquals("1.234,50" + EUR, cur(1234.5, "EUR", null, null, GERMANY, AFTER));
        // For negative US amounts the parentheses wrap both number and symbol, whichever side the
        // symbol takes.
        assertEquals("(1,234.50$)", cur(-1234.5, "USD", null, null, US, AFTER));
        assertEquals("($1,234.50)", cur(-1234.5, "USD", null, null, US, BEFORE));
        // With AFTER, the currency sign moves from the front of each subpattern to its end, and
        // the decimals are dropped from both.
        assertEquals("#,##0 \u00A4;-#,##0\u00A4", loc.currencyIcuPattern("\u00A4 #,##0.00;\u00A4-#,##0.00", AFTER, ';', 1, 0));
        assertThrows(IllegalArgumentException.class, () -> loc.currencyIcuPattern("\u00A4", null, ';', 1, 2));
    }

    @Test
    void parsesInLocalesThatGroupWithSpaces() throws ParseException {
        // French parsing accepts both space grouping and dot grouping before the decimal comma.
        assertEquals(1234.5, loc.parseLocalizedNumber("1 234,5", Locale.FRANCE));
        assertEquals(1234.5, loc.parseLocalizedNumber("1.234,5", Locale.FRANCE));
        // In US, "1.234" parses as a decimal fraction, not a grouped thousand. Text with no digits
        // throws ParseException.
        assertEquals(1.234, loc.parseLocalizedNumber("1.234", US));
        assertThrows(ParseException.class, () -> loc.parseLocalizedNumber("kg", US));
    }
}
