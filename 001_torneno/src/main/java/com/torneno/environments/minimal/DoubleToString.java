package com.torneno.environments.minimal;

import com.ibm.icu.impl.number.RoundingUtils;
import com.ibm.icu.number.FormattedNumber;
import com.ibm.icu.number.IntegerWidth;
import com.ibm.icu.number.LocalizedNumberFormatter;
import com.ibm.icu.number.Notation;
import com.ibm.icu.number.NumberFormatter;
import com.ibm.icu.number.Precision;
import com.ibm.icu.number.ScientificNotation;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.util.ULocale;

import java.io.File;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Formats double values as compact strings with at most 7 significant digits.
 * Plain decimal notation is preferred; scientific notation is used for very large
 * or very small magnitudes.
 */
public final class DoubleToString {
    /**
     * Default exponent digits where the file separator is '/'.
     */
    public static final int EXPONENT_DIGITS_DEFAULT_LINUX = 2;
    /**
     * Default exponent digits on other systems; also the upper bound of the default.
     */
    public static final int EXPONENT_DIGITS_DEFAULT_WINDOWS = 3;

    private DoubleToString() {
        // Utility class
    }

    private static final int SIGNIFICANT_DIGITS = 7;

    /**
     * A '/' separator selects 2 exponent digits; any other separator selects 3.
     */
    private static int getExponentDigitsDefault() {
        return File.separatorChar == '/' ? EXPONENT_DIGITS_DEFAULT_LINUX : EXPONENT_DIGITS_DEFAULT_WINDOWS;
    }

    private static int determineExponentDigits() {
        // Clamp the default to the range [0, 3]
        int digits = getExponentDigitsDefault();
        if (digits < 0) {
            return 0;
        } else if (digits > EXPONENT_DIGITS_DEFAULT_WINDOWS) {
            return EXPONENT_DIGITS_DEFAULT_WINDOWS;
        } // else digits is a valid value
        return digits;
    }

    /**
     * The only mutable setting. setExponentDigits replaces it without clamping, and the two short
     * castDoubleToString overloads read it on every call.
     */
    private static int exponentDigits = determineExponentDigits();

    private static final boolean includePositiveExponent = true;
    private static final Precision PRECISION = Precision.maxSignificantDigits(SIGNIFICANT_DIGITS)
            .withMode(RoundingUtils.mathContextUnlimited(RoundingMode.HALF_UP));
    private static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(ULocale.US);

    static {
        // Static initializers run in textual order, so this block sets the separator before BASE
        // below is built from decimalFormatSymbols.
        decimalFormatSymbols.setExponentSeparator("e"); // lower-case exponent separator
    }

    // Shared settings from which the plain and scientific formatters below are derived.
    private static final LocalizedNumberFormatter BASE = NumberFormatter.withLocale(Locale.US)
            .decimal(NumberFormatter.DecimalSeparatorDisplay.ALWAYS)
            .integerWidth(IntegerWidth.zeroFillTo(1)) // "-.1234e-9" => "-0.1234e-9"
            .precision(PRECISION)
            .sign(NumberFormatter.SignDisplay.AUTO)
            .symbols(decimalFormatSymbols)
            .grouping(NumberFormatter.GroupingStrategy.OFF);
    private static final LocalizedNumberFormatter PLAIN = BASE.notation(Notation.simple());
    /**
     * At least 3, fixed when the class loads. Later calls to setExponentDigits do not resize the
     * formatter arrays.
     */
    private static final int MINIMUM_EXPONENT_RANGE = Math.max(3, exponentDigits);
    private static final LocalizedNumberFormatter SCIENTIFIC_INCLUDE_POSITIVE_EXPONENT[];
    private static final LocalizedNumberFormatter SCIENTIFIC_EXCLUDE_POSITIVE_EXPONENT[];

    static {
        SCIENTIFIC_INCLUDE_POSITIVE_EXPONENT = new LocalizedNumberFormatter[MINIMUM_EXPONENT_RANGE + 1];
        SCIENTIFIC_EXCLUDE_POSITIVE_EXPONENT = new LocalizedNumberFormatter[MINIMUM_EXPONENT_RANGE + 1];
        ScientificNotation scientificNotation = Notation.scientific();

        // Slot 0 is left null. castDoubleToString rejects exponentDigits <= 0 and values above
        // MINIMUM_EXPONENT_RANGE before indexing these arrays.
        for (int i = 1; i <= MINIMUM_EXPONENT_RANGE; i++) {
            SCIENTIFIC_INCLUDE_POSITIVE_EXPONENT[i] = BASE.notation(
                    scientificNotation.withExponentSignDisplay(NumberFormatter.SignDisplay.ALWAYS)
                            .withMinExponentDigits(i))
                    .decimal(NumberFormatter.DecimalSeparatorDisplay.AUTO);
            SCIENTIFIC_EXCLUDE_POSITIVE_EXPONENT[i] = BASE.notation(
                    scientificNotation.withExponentSignDisplay(NumberFormatter.SignDisplay.AUTO)
                            .withMinExponentDigits(i))
                    .decimal(NumberFormatter.DecimalSeparatorDisplay.AUTO);
        }
    }

    private static boolean useScientificNotation(double dvalue) {
        double avalue = Math.abs(dvalue);
        // Magnitudes of about 9,999,999.5 or more, and below 0.0001, use scientific notation. With
        // 2 exponent digits, 12345678.0 gives "1.234568e+07" and 0.00005 gives "5e-05".
        return avalue > 9_999_999.499999998D || avalue < 0.0001D;
    }

    /**
     * @return the exponent digits used by default when formatting
     */
    public static int getExponentDigits() {
        return exponentDigits;
    }

    public static void setExponentDigits(int exponentDigitsParam) {
        exponentDigits = exponentDigitsParam;
    }

    /**
     * Formats the value, keeping the '+' sign of positive exponents.
     *
     * @param n
     *            the value to format
     *
     * @return the string representation of this double value
     */
    public static String castDoubleToString(double n) {
        return castDoubleToString(n, includePositiveExponent, exponentDigits);
    }

    /**
     * @param n
     *            the value to format
     * @param includePositiveExponent
     *            true retains the '+' sign of a positive exponent
     * 
     * @return the string representation of this double value
     */
    public static String castDoubleToString(double n, boolean includePositiveExponent) {
        return castDoubleToString(n, includePositiveExponent, exponentDigits);
    }

    /**
     * 
     * @param n
     *            the value to format
     * @param includePositiveExponent
     *            true retains the '+' sign of a positive exponent
     * @param exponentDigits
     *            minimum number of exponent digits; values outside the supported range disable scientific notation
     * 
     * @return plain decimal notation when possible, or scientific notation
     */
    public static String castDoubleToString(double n, boolean includePositiveExponent, int exponentDigits) {
        // Also true for -0.0. Double.toString gives "0.0" or "-0.0", and cutting at the '.' yields
        // "0" or "-0".
        if (n == 0.0) {
            String string = Double.toString(n);
            int index = string.indexOf('.');

            return string.substring(0, index);
        }
        // NaN and the infinities map to fixed tokens and never reach the ICU formatters.
        if (Double.isNaN(n)) {
            return "0n";
        }
        if (n == Double.POSITIVE_INFINITY) {
            return "0i";
        }
        if (n == Double.NEGATIVE_INFINITY) {
            return "-0i";
        }

        // An exponentDigits outside 1..MINIMUM_EXPONENT_RANGE falls back to plain notation for
        // every magnitude instead of indexing the arrays.
        if (exponentDigits <= 0 || exponentDigits > MINIMUM_EXPONENT_RANGE || !useScientificNotation(n)) {
            String string = PLAIN.format(n).toString();

            int length = string.length();

            // PLAIN always shows the decimal separator, so integral values end in '.', which is
            // stripped here: 42.0 gives "42." and then "42", while 1.5 stays "1.5".
            return length > 0 && string.charAt(length - 1) == '.' ? string.substring(0, length - 1) : string;
        }

        FormattedNumber formattedNumber = includePositiveExponent
                ? SCIENTIFIC_INCLUDE_POSITIVE_EXPONENT[exponentDigits].format(n)
                : SCIENTIFIC_EXCLUDE_POSITIVE_EXPONENT[exponentDigits].format(n);

        return formattedNumber.toString();
    }

}
