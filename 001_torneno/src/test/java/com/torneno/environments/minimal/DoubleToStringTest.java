/*
 * Runs the double-to-text conversion through its three call forms and checks the output: seven
 * significant digits, a switch to scientific notation at the thresholds, exponent width set per
 * call or from a shared static setting, fixed tokens for zeros, NaN and infinities, and plain
 * notation when the exponent width is out of range.
 */
package com.torneno.environments.minimal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DoubleToStringTest {

    /**
     * The exponent width is static state shared by every caller; it is saved when each test
     * instance is built and put back after the test, so a test cannot leak its setting into the
     * next.
     */
    private final int savedDigits = DoubleToString.getExponentDigits();

    @AfterEach
    void restore() {
        DoubleToString.setExponentDigits(savedDigits);
    }

    @Test
    void formatsInThreeFormsWithTheSetExponentDigits() {
        DoubleToString.setExponentDigits(2);
        assertEquals("1.234568e+07", DoubleToString.castDoubleToString(12345678.0));
        assertEquals("1.234568e07", DoubleToString.castDoubleToString(12345678.0, false));
        // The sign flag and the explicit width beat the static setting: false drops the "+", and 3
        // pads the exponent to "007".
        assertEquals("1.234568e+007", DoubleToString.castDoubleToString(12345678.0, true, 3));
        assertEquals("42", DoubleToString.castDoubleToString(42.0));
        DoubleToString.setExponentDigits(3);
        // Trailing zeros are trimmed, leaving "5" before the exponent.
        assertEquals("5e-005", DoubleToString.castDoubleToString(0.00005));
    }

    @Test
    void switchesToScientificAtTheThresholds() {
        assertEquals("9999999", DoubleToString.castDoubleToString(9999999.4, true, 2));
        // Rounded to seven significant digits, 9999999.5 becomes 10^7, which crosses the threshold
        // for scientific notation.
        assertEquals("1e+07", DoubleToString.castDoubleToString(9999999.5, true, 2));
        assertEquals("0.0001", DoubleToString.castDoubleToString(0.0001, true, 2));
        assertEquals("9.999e-05", DoubleToString.castDoubleToString(0.00009999, true, 2));
    }

    @Test
    void zeroesNaNAndInfinitiesGiveFixedTokens() {
        assertEquals("0", DoubleToString.castDoubleToString(0.0));
        assertEquals("-0", DoubleToString.castDoubleToString(-0.0));
        assertEquals("0n", DoubleToString.castDoubleToString(Double.NaN));
        assertEquals("0i", DoubleToString.castDoubleToString(Double.POSITIVE_INFINITY));
        assertEquals("-0i", DoubleToString.castDoubleToString(Double.NEGATIVE_INFINITY));
    }

    @Test
    void exponentDigitsOutOfRangeGivePlainNotation() {
        // Widths of 0 and 4, and a static width of -1, all give plain notation; the value is still
        // rounded to seven significant digits and then padded, giving 12345680.
        assertEquals("12345680", DoubleToString.castDoubleToString(12345678.0, true, 0));
        assertEquals("12345680", DoubleToString.castDoubleToString(12345678.0, true, 4));
        DoubleToString.setExponentDigits(-1);
        assertEquals("0.00005", DoubleToString.castDoubleToString(0.00005));
    }
}
