package com.torneno.core.expr;

import java.util.Locale;

/**
 * The context of one script evaluation, as localization sees it.
 */
public interface AppianScriptContext {

    /**
     * @return the locale the evaluation formats and parses in
     */
    Locale getLocale();
}
