package com.torneno.core;

import java.util.Objects;

/**
 * How a decimal number is formatted: fraction places, grouping, an optional tilde, a prefix
 * symbol, a postfix and a template around the pattern. Flavors with equal fields are equal, so a
 * flavor can key a cache of formatters.
 */
public final class DecimalFlavor {

    /**
     * Number of fraction digits always shown.
     */
    public final int place;
    /**
     * True leaves out the grouping separators.
     */
    public final boolean skipCommas;
    /**
     * True puts a tilde before the number.
     */
    public final boolean withTilde;
    /**
     * True puts {@link #prefix} before the number; false leaves it out.
     */
    public final boolean showPrefixSymbol;
    /**
     * Text before the number, such as a currency symbol.
     */
    public final String prefix;
    /**
     * Text after the number.
     */
    public final String postfix;
    /**
     * Pattern template in which "${format}" stands for the number pattern built from the other
     * fields; "${format}" alone uses that pattern as it is.
     */
    public final String formatTemplate;
    /**
     * True groups digits with an apostrophe, as Swiss franc amounts are written.
     */
    public final boolean isSwissFranc;

    public DecimalFlavor(int place, boolean skipCommas, boolean withTilde, boolean showPrefixSymbol, String prefix,
            String postfix, String formatTemplate, boolean isSwissFranc) {
        this.place = place;
        this.skipCommas = skipCommas;
        this.withTilde = withTilde;
        this.showPrefixSymbol = showPrefixSymbol;
        this.prefix = prefix;
        this.postfix = postfix;
        this.formatTemplate = formatTemplate;
        this.isSwissFranc = isSwissFranc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DecimalFlavor)) {
            return false;
        }
        DecimalFlavor that = (DecimalFlavor) o;
        return place == that.place
                && skipCommas == that.skipCommas
                && withTilde == that.withTilde
                && showPrefixSymbol == that.showPrefixSymbol
                && isSwissFranc == that.isSwissFranc
                && Objects.equals(prefix, that.prefix)
                && Objects.equals(postfix, that.postfix)
                && Objects.equals(formatTemplate, that.formatTemplate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(place, skipCommas, withTilde, showPrefixSymbol, prefix, postfix, formatTemplate, isSwissFranc);
    }
}
