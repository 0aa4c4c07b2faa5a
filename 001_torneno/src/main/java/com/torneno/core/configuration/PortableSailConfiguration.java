package com.torneno.core.configuration;

/**
 * The settings that evaluation status tracking reads: the slow-evaluation timeouts, the memory
 * logging thresholds and the parallel thread limit. Values are fixed at construction.
 */
public final class PortableSailConfiguration {

    private final long interactiveEvaluationTimeoutInSeconds;
    private final long noninteractiveEvaluationTimeoutInSeconds;
    private final long slowEvaluationMaxLogThresholdInSeconds;
    private final int evaluationMetricsSummaryHeapPercentThreshold;
    private final double evaluationMetricsSummarySamplingFactor;
    private final int perEvaluationExcessiveThreadThreshold;

    /**
     * @param interactiveEvaluationTimeoutInSeconds    the timeout of an interactive (SAIL) evaluation,
     *                                                 when it is first logged as slow; 0 for none
     * @param noninteractiveEvaluationTimeoutInSeconds the same for any other evaluation
     * @param slowEvaluationMaxLogThresholdInSeconds   the largest step between two slow-evaluation
     *                                                 log points; 0 or less for no limit
     * @param evaluationMetricsSummaryHeapPercentThreshold the heap use, in percent from 0 to 100,
     *                                                 from which memory details are logged
     * @param evaluationMetricsSummarySamplingFactor   the share of qualifying evaluations whose
     *                                                 memory details are logged; 1 or more logs all
     * @param perEvaluationExcessiveThreadThreshold    the number of parallel threads one evaluation
     *                                                 may use before it is reported
     */
    public PortableSailConfiguration(long interactiveEvaluationTimeoutInSeconds, long noninteractiveEvaluationTimeoutInSeconds,
                                     long slowEvaluationMaxLogThresholdInSeconds, int evaluationMetricsSummaryHeapPercentThreshold,
                                     double evaluationMetricsSummarySamplingFactor, int perEvaluationExcessiveThreadThreshold) {
        this.interactiveEvaluationTimeoutInSeconds = interactiveEvaluationTimeoutInSeconds;
        this.noninteractiveEvaluationTimeoutInSeconds = noninteractiveEvaluationTimeoutInSeconds;
        this.slowEvaluationMaxLogThresholdInSeconds = slowEvaluationMaxLogThresholdInSeconds;
        this.evaluationMetricsSummaryHeapPercentThreshold = evaluationMetricsSummaryHeapPercentThreshold;
        this.evaluationMetricsSummarySamplingFactor = evaluationMetricsSummarySamplingFactor;
        this.perEvaluationExcessiveThreadThreshold = perEvaluationExcessiveThreadThreshold;
    }

    public long getInteractiveEvaluationTimeoutInSeconds() {
        return interactiveEvaluationTimeoutInSeconds;
    }

    public long getNoninteractiveEvaluationTimeoutInSeconds() {
        return noninteractiveEvaluationTimeoutInSeconds;
    }

    public long getSlowEvaluationMaxLogThresholdInSeconds() {
        return slowEvaluationMaxLogThresholdInSeconds;
    }

    public int getEvaluationMetricsSummaryHeapPercentThreshold() {
        return evaluationMetricsSummaryHeapPercentThreshold;
    }

    public double getEvaluationMetricsSummarySamplingFactor() {
        return evaluationMetricsSummarySamplingFactor;
    }

    public int getPerEvaluationExcessiveThreadThreshold() {
        return perEvaluationExcessiveThreadThreshold;
    }
}
