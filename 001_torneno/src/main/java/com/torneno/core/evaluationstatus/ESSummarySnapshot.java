package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.EvaluationMetrics;
import com.torneno.core.expr.LiteralObjectReferenceMetrics;
import com.torneno.tracing.SafeTracer;

import java.util.List;
import java.util.Locale;
import java.util.function.ToLongFunction;

/**
 * An evaluation's summary at one moment: how long it had run, the kind of endpoint it serves, its
 * eval-path code table figures and its literal object reference cache counts. Values are read once
 * at construction.
 */
public class ESSummarySnapshot {

    private final long elapsedMillis;
    private final EvaluationType evaluationType;
    private final long evalPathCodeTableCount;
    private final long evalPathCodeTableMaxKeyLength;
    private final List<LiteralObjectReferenceMetrics.Snapshot> literalObjectReferenceMetrics;

    /**
     * @param evaluationStatus the evaluation; its context must have metrics, or this throws
     *                         NullPointerException
     * @param timestampMs      the moment of the snapshot, in milliseconds since the epoch
     */
    public ESSummarySnapshot(EvaluationStatus evaluationStatus, long timestampMs) {
        EvaluationMetrics evaluationMetrics = evaluationStatus.getContext().getEvaluationMetrics().orElseThrow(NullPointerException::new);
        this.elapsedMillis = timestampMs - evaluationStatus.getStartMillis();
        this.evaluationType = evaluationStatus.getEvaluationType();
        this.evalPathCodeTableCount = evaluationMetrics.getEvalPathCodeTableCount();
        this.evalPathCodeTableMaxKeyLength = evaluationMetrics.getEvalPathCodeTableMaxKeyLength();
        this.literalObjectReferenceMetrics = evaluationMetrics.getLiteralObjectReferenceSnapshots();
    }

    /**
     * @return the milliseconds from the evaluation's start to this snapshot
     */
    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public EvaluationType getEvaluationType() {
        return evaluationType;
    }

    public long getEvalPathCodeTableCount() {
        return evalPathCodeTableCount;
    }

    public long getEvalPathCodeTableMaxKeyLength() {
        return evalPathCodeTableMaxKeyLength;
    }

    public List<LiteralObjectReferenceMetrics.Snapshot> getLiteralObjectReferenceMetrics() {
        return literalObjectReferenceMetrics;
    }

    /**
     * The figures of a summary snapshot that are set as span tags, each under
     * "es.summary." and its constant's name in lower case.
     */
    public enum EvaluationTag {
        ELAPSED_MILLIS(ESSummarySnapshot::getElapsedMillis),
        EVAL_PATH_CODE_TABLE_COUNT(ESSummarySnapshot::getEvalPathCodeTableCount),
        EVAL_PATH_CODE_TABLE_MAX_KEY_LENGTH(ESSummarySnapshot::getEvalPathCodeTableMaxKeyLength);

        private final String tagName = "es.summary." + name().toLowerCase(Locale.ROOT);
        private final ToLongFunction<ESSummarySnapshot> figure;

        EvaluationTag(ToLongFunction<ESSummarySnapshot> figure) {
            this.figure = figure;
        }

        /**
         * Sets this figure of the snapshot as a tag on the tracer's current span.
         */
        public void tagSpanWithValue(SafeTracer tracer, ESSummarySnapshot snapshot) {
            tracer.setTag(tagName, figure.applyAsLong(snapshot));
        }
    }
}
