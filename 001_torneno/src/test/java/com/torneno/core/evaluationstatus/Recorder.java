/*
 * Test double that takes the place of the metrics observer, the illegal-states observer and the
 * tracer all at once, writing everything it receives into one map. Histogram figures are keyed by
 * metric name, or by metric@reference key. Illegal states carry comma-joined details or stack
 * traces, and tags are keyed by tag name. Because the keys share one map, a later value under the
 * same key overwrites an earlier one. That is why tests can check each key's last value and count
 * the map's entries. It also builds the monitor and the evaluation contexts that the service tests
 * use.
 */
package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.AppianBindingsTop;
import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.GlobalEvaluationMetrics;
import com.torneno.core.expr.PerEvaluationEvaluationMetrics;
import com.torneno.core.expr.monitoring.EvaluationHistogramMetric;
import com.torneno.core.expr.monitoring.EvaluationMetricsObserver;
import com.torneno.core.expr.monitoring.EvaluationTimeoutMonitor;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.monitoring.IllegalStateMetric;
import com.torneno.core.expr.monitoring.IllegalStatesMetricsObserver;
import com.torneno.core.expr.monitoring.NoOpStackFramesForLoggingService;
import com.torneno.core.expr.monitoring.NoopMetricsObserver;
import com.torneno.core.expr.tracing.AllowedSailFrameworkStringTags;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.tracing.SafeTracer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A caller's observer and tracer: keeps the last value of each figure, illegal state and tag.
 */
class Recorder implements EvaluationMetricsObserver, IllegalStatesMetricsObserver, SafeTracer {
    /**
     * Tests read and clear this map directly; with HashMap, a missing key reads as null.
     */
    final Map<String, Object> seen = new HashMap<>();
    /**
     * Returned as the current trace and span id; null stands for no trace, which makes the service
     * fall back to a uuid esId.
     */
    String traceId;

    ExpressionsMonitor monitor() {
        NoopMetricsObserver n = new NoopMetricsObserver();
        // The recorder fills the first two observer slots; every other observer is a no-op. The
        // timeout monitor uses the default temporal wrapper, not the tests' fake clock.
        return new ExpressionsMonitor(this, this, n, n, n, new EvaluationTimeoutMonitor(n, TemporalWrapper.DEFAULT), n,
                new NoOpStackFramesForLoggingService());
    }

    static AppianScriptContextTop context(boolean sail) {
        // Each call makes a fresh context with empty bindings and its own per-evaluation metrics,
        // so figures recorded on one context never reach another. The flag marks it as SAIL, which
        // the tests show picks the 10 s timeout over 30 s.
        return new AppianScriptContextTop("alice", sail, new AppianBindingsTop(),
                new PerEvaluationEvaluationMetrics(new GlobalEvaluationMetrics()), Locale.US);
    }

    @Override
    public EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, EvaluationType type) {
        seen.put(metric.name(), value);
        // Every histogram call overwrites "type", so the map keeps the type of the last figure
        // logged.
        seen.put("type", type);
        return this;
    }

    @Override
    public EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, String referenceKey) {
        // The key is built from the metric's string form joined to the reference key, so figures
        // for different keys stay apart.
        seen.put(metric + "@" + referenceKey, value);
        return this;
    }

    @Override
    public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, String[] details) {
        // The details are joined with commas, so tests check them with a substring match.
        seen.put(metric.name(), String.join(",", details));
        return this;
    }

    @Override
    public IllegalStatesMetricsObserver observe(IllegalStateMetric metric, StackTraces stackTraces) {
        seen.put(metric.name(), stackTraces);
        return this;
    }

    @Override
    public String getTraceAndSpanId() {
        return traceId;
    }

    @Override
    public void setTag(AllowedSailFrameworkStringTags tag, String value) {
        seen.put(tag.name(), value);
    }

    @Override
    public void setTag(String tag, long value) {
        // Numeric tags are kept as long values, while histogram figures are kept as doubles.
        seen.put(tag, value);
    }
}
