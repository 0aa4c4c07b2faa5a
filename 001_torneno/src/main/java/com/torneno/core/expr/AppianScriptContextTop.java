package com.torneno.core.expr;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The context a caller creates for one evaluation: who runs it, whether it is interactive, its top
 * bindings, its metrics and its locale. Each context gets a unique id when it is created.
 */
public class AppianScriptContextTop implements AppianScriptContext {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long id;
    private final String effectiveUsername;
    private final boolean sailEvaluation;
    private final AppianBindingsTop bindings;
    private final PerEvaluationEvaluationMetrics evaluationMetrics;
    private final Locale locale;

    /**
     * @param effectiveUsername the user the evaluation runs as
     * @param sailEvaluation    whether the evaluation is interactive (SAIL)
     * @param bindings          the evaluation's top bindings
     * @param evaluationMetrics the evaluation's metrics, or null when it has none
     * @param locale            the locale the evaluation formats and parses in
     */
    public AppianScriptContextTop(String effectiveUsername, boolean sailEvaluation, AppianBindingsTop bindings,
                                  PerEvaluationEvaluationMetrics evaluationMetrics, Locale locale) {
        this.id = NEXT_ID.incrementAndGet();
        this.effectiveUsername = effectiveUsername;
        this.sailEvaluation = sailEvaluation;
        this.bindings = bindings;
        this.evaluationMetrics = evaluationMetrics;
        this.locale = locale;
    }

    /**
     * @return the id of this context, unique among the contexts created in this process
     */
    public long getId() {
        return id;
    }

    public String getEffectiveUsername() {
        return effectiveUsername;
    }

    /**
     * @return true for an interactive (SAIL) evaluation
     */
    public boolean isSailEvaluation() {
        return sailEvaluation;
    }

    public AppianBindingsTop getBindings() {
        return bindings;
    }

    /**
     * @return the evaluation's metrics, empty when it has none
     */
    public Optional<PerEvaluationEvaluationMetrics> getEvaluationMetrics() {
        return Optional.ofNullable(evaluationMetrics);
    }

    @Override
    public Locale getLocale() {
        return locale;
    }
}
