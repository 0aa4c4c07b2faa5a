/*
 * Bundles the observers and monitors that expression evaluation reports to, so one object can be
 * passed around in their place. The constructor stores each argument as given, with no null check,
 * and the getters hand back those same instances. A NoopMetricsObserver can fill any observer
 * slot, since it implements all three observer interfaces.
 */
package com.torneno.core.expr.monitoring;

/**
 * The observers and monitors that expression evaluation reports to, held together.
 */
public class ExpressionsMonitor {

    private final EvaluationMetricsObserver evaluationMetricsObserver;
    private final IllegalStatesMetricsObserver illegalStatesMetricsObserver;
    private final ExpressionTransformationMetricsObserver expressionTransformationMetricsObserver;
    private final EvaluationMetricsObserver functionMetricsObserver;
    private final EvaluationMetricsObserver ruleMetricsObserver;
    private final EvaluationTimeoutMonitor evaluationTimeoutMonitor;
    private final EvaluationMetricsObserver reevaluationMetricsObserver;
    private final NoOpStackFramesForLoggingService stackFramesForLoggingService;

    /**
     * Four parameters share the EvaluationMetricsObserver type: the first, fourth, fifth and
     * seventh. Passing them in the wrong order still compiles, and the only sign is figures
     * reported to the wrong observer.
     */
    public ExpressionsMonitor(EvaluationMetricsObserver evaluationMetricsObserver,
                              IllegalStatesMetricsObserver illegalStatesMetricsObserver,
                              ExpressionTransformationMetricsObserver expressionTransformationMetricsObserver,
                              EvaluationMetricsObserver functionMetricsObserver,
                              EvaluationMetricsObserver ruleMetricsObserver,
                              EvaluationTimeoutMonitor evaluationTimeoutMonitor,
                              EvaluationMetricsObserver reevaluationMetricsObserver,
                              NoOpStackFramesForLoggingService stackFramesForLoggingService) {
        this.evaluationMetricsObserver = evaluationMetricsObserver;
        this.illegalStatesMetricsObserver = illegalStatesMetricsObserver;
        this.expressionTransformationMetricsObserver = expressionTransformationMetricsObserver;
        this.functionMetricsObserver = functionMetricsObserver;
        this.ruleMetricsObserver = ruleMetricsObserver;
        this.evaluationTimeoutMonitor = evaluationTimeoutMonitor;
        this.reevaluationMetricsObserver = reevaluationMetricsObserver;
        this.stackFramesForLoggingService = stackFramesForLoggingService;
    }

    /**
     * @return the observer of per-evaluation figures, such as the final summary of each evaluation
     */
    public EvaluationMetricsObserver getEvaluationMetricsObserver() {
        // Returns the first constructor argument unchanged, which is null if null was passed.
        return evaluationMetricsObserver;
    }

    /**
     * @return the observer of illegal states
     */
    public IllegalStatesMetricsObserver getIllegalStatesMetricsObserver() {
        return illegalStatesMetricsObserver;
    }
}
