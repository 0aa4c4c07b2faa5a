package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.AppianBindingsTop;
import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.assertions.Preconditions;
import com.torneno.core.util.TemporalWrapper;

import java.lang.management.ManagementFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinimalEvaluationStatus implements EvaluationStatus {
    private static final Logger LOG = LoggerFactory.getLogger(MinimalEvaluationStatus.class);

    private final String esId;
    private final long startMillis;
    private final long startNanos;
    private final AtomicLong deadlineNanos;
    private final AppianScriptContextTop context;
    private final String username;
    private final long threadId;
    private final long startCpuTimeNanos;
    private final AtomicInteger slowLogMsgCount = new AtomicInteger();
    private final long timeoutSeconds;
    private final long maxLogThresholdNanos;
    private final TemporalWrapper temporalWrapper;
    private EvaluationIdentifier evaluationIdentifier;

    /**
     * Initialize a new EvaluationStatus within the current ScriptContext.
     *
     * @param esId                        the esId unique identifier for a specific evaluation
     * @param context                     the ScriptContext for an evaluation
     * @param evaluationIdentifier        the evaluation identifier.
     * @param temporalWrapper             the temporal wrapper
     * @param maxLogThresholdSeconds      maximum logging threshold for slow evaluation reporting
     * @param timeoutSeconds              the evaluation timeout in seconds. 0 if no timeout.
     */
    MinimalEvaluationStatus(final String esId, final AppianScriptContextTop context, final EvaluationIdentifier evaluationIdentifier,
                            final TemporalWrapper temporalWrapper, final long maxLogThresholdSeconds, final long timeoutSeconds) {
        Preconditions.checkNotNull(esId, "esId");
        Preconditions.checkNotNull(context, "context");
        this.esId = esId;
        this.context = context;
        // Wall-clock start is kept for reporting; all interval and deadline arithmetic uses the
        // nanoTime start below.
        this.startMillis = temporalWrapper.currentTimeMillis();
        this.startNanos = temporalWrapper.nanoTime();
        this.temporalWrapper = temporalWrapper;
        this.timeoutSeconds = timeoutSeconds;
        maxLogThresholdNanos = TimeUnit.SECONDS.toNanos(maxLogThresholdSeconds);
        // A timeout of zero or less leaves no deadline, so getSlowLogMessageSequence always
        // returns 0. Otherwise the first slow-log point is the timeout itself.
        deadlineNanos = timeoutSeconds <= 0 ? null : new AtomicLong(startNanos + TimeUnit.SECONDS.toNanos(timeoutSeconds));
        username = context.getEffectiveUsername();
        threadId = Thread.currentThread().getId();
        // Baseline user CPU time of the constructing thread; MinimalCpuSnapshot subtracts it to
        // get usage.
        startCpuTimeNanos = ManagementFactory.getThreadMXBean().getThreadUserTime(threadId);

        this.evaluationIdentifier = evaluationIdentifier;

        // Memory weight of persistent bindings is only tracked for AppianBindingsTop.
        final AppianBindings bindings = context.getBindings();
        if (!(bindings instanceof AppianBindingsTop)) {
            LOG.warn("Bindings must be instance of AppianBindingsTop to track memory weight of persistent bindings: {}", bindings.getClass().getName());
        }
    }

    public String getEsId() {
        return esId;
    }

    public long getStartMillis() {
        return startMillis;
    }

    AtomicLong getDeadlineNanos() {
        return deadlineNanos;
    }

    @Override
    public AppianScriptContextTop getContext() {
        return context;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public long getThreadId() {
        return threadId;
    }

    @Override
    public long getStartCpuTimeNanos() {
        return startCpuTimeNanos;
    }

    public EvaluationType getEvaluationType() {
        return evaluationIdentifier.getEvaluationType();
    }

    public String getRecordViewStub() {
        return evaluationIdentifier.getRecordViewStub();
    }

    public String getRecordInstanceId() {
        return evaluationIdentifier.getRecordInstanceId();
    }

    public String getProcessId() {
        return evaluationIdentifier.getProcessId();
    }

    public String getTaskId() {
        return evaluationIdentifier.getTaskId();
    }

    public String getObjectUuid() {
        return evaluationIdentifier.getObjectUuid();
    }

    public EvaluationIdentifier getEvaluationIdentifier(){
        return evaluationIdentifier;
    }

    /**
     * Returns 0 when nothing should be logged, otherwise a sequence number starting at 1.
     */
    public int getSlowLogMessageSequence() {
        if (deadlineNanos == null) {
            return 0;
        }

        final long deadline = deadlineNanos.get();
        final long nowNanos = temporalWrapper.nanoTime();
        // Compares the difference rather than the raw values so nanoTime wraparound is handled.
        if (deadline - nowNanos >= 0) {
            return 0;
        }

        // Deadline expired. Compute a new deadline based on a capped exponential backoff increase to the threshold.
        long newDeadline = deadline;
        // The threshold doubles until a step would exceed maxLogThresholdNanos, then grows by that
        // cap. Example: timeout 10s, cap 60s gives 10, 20, 40, 80, 140s. A cap of zero or less
        // sets no cap, so the threshold keeps doubling. The loop skips every point already passed,
        // so one late call logs once.
        do {
            final long currentThreshold = newDeadline - startNanos;
            final long newThreshold = currentThreshold + (maxLogThresholdNanos > 0 ? Math.min(currentThreshold, maxLogThresholdNanos) : currentThreshold);
            newDeadline = startNanos + newThreshold;
        } while (newDeadline - nowNanos < 0);

        // Only the caller whose compare-and-set succeeds logs for this expired deadline, so
        // concurrent callers never log the same point twice.
        if (!deadlineNanos.compareAndSet(deadline, newDeadline)) {
            // We lost the race. Don't log. Someone else will.
            return 0;
        }

        // We won the race. Log it with a sequence number.
        return slowLogMsgCount.incrementAndGet();
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public long getElapsedSeconds() {
        // Whole seconds only, so 1.9s reports as 1.
        return TimeUnit.NANOSECONDS.toSeconds(temporalWrapper.nanoTime() - startNanos);
    }

    /**
     * Replaces the evaluation identifier.
     *
     * @param evaluationIdentifier new evaluation identifier
     */
    void setEvaluationIdentifier(EvaluationIdentifier evaluationIdentifier) {
        this.evaluationIdentifier = evaluationIdentifier;
    }
}
