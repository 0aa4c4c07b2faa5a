/*
 * The minimal environment is installed first, and every service used afterwards is read from it.
 * An evaluation with two bindings and extra memory weight is started, and its summary and memory
 * snapshots are captured before it stops. Each snapshot tag enum writes its figures into a tracer
 * that only prints. Formatting, parsing and rule lookup follow, with rules read from the folder in
 * the first argument.
 */
package com.torneno.example;

import com.torneno.core.DecimalFlavor;
import com.torneno.core.Localization;
import com.torneno.core.evaluationstatus.ESMemorySnapshot;
import com.torneno.core.evaluationstatus.ESSummarySnapshot;
import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.expr.AppianBindingsTop;
import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.PerEvaluationEvaluationMetrics;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.rule.Rule;
import com.torneno.core.expr.tracing.AllowedSailFrameworkStringTags;
import com.torneno.environments.minimal.LocalDevelopmentFileLayoutRuleProvider;
import com.torneno.environments.minimal.MinimalEvaluationEnvironment;
import com.torneno.tracing.SafeTracer;

import java.nio.file.Paths;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The library as a caller uses it: configure the minimal environment, track one evaluation,
 * format and parse with the environment's localization and date-time formatter, and look up rules
 * by name in the folder named as the first argument: {@code Example <folder> <rule name>...}.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // getEvaluationEnvironment reads the installed environment, so configure has to run first.
        MinimalEvaluationEnvironment.configure();
        EvaluationEnvironment environment = EvaluationEnvironment.getEvaluationEnvironment();

        // One evaluation, with two bindings and the memory weight they take.
        EvaluationStatusService statusService = environment.getEvaluationStatusService();
        AppianBindingsTop bindings = new AppianBindingsTop();
        bindings.put("name", "Ada");
        bindings.put("total", 1234.5);
        // Per-evaluation metrics are built over the environment's global metrics, and the
        // persisted-bindings weight is added before the context takes them.
        PerEvaluationEvaluationMetrics metrics = new PerEvaluationEvaluationMetrics(environment.getGlobalEvaluationMetrics());
        metrics.addPersistedBindingsMemoryWeight(4096);
        AppianScriptContextTop context = new AppianScriptContextTop("ada", false, bindings, metrics, Locale.US);
        String esId = statusService.startEvaluation(context, null);
        System.out.println("Evaluation " + esId + " of context " + context.getId() + " has " + bindings.size()
            + " bindings and times out after " + statusService.getEvaluationTimeoutStatus(esId).getTimeoutSeconds() + " s");
        // Both snapshots are taken while the evaluation still runs. get(0) picks this evaluation
        // because it is the only one started.
        ESSummarySnapshot summary = statusService.getSummarySnapshots().get(0);
        ESMemorySnapshot memory = statusService.getMemorySnapshot(esId);
        statusService.stopEvaluation(esId);
        // After stopEvaluation the summary list no longer holds it, so the printed count drops.
        System.out.println("Stopped; running evaluations: " + statusService.getSummarySnapshots().size());
        // The snapshots hand their figures to a tracer; this one prints them.
        SafeTracer printer = new SafeTracer() {
            @Override
            public String getTraceAndSpanId() {
                return null;
            }

            @Override
            public void setTag(AllowedSailFrameworkStringTags tag, String value) {
                System.out.println("  " + tag + " = " + value);
            }

            @Override
            public void setTag(String tag, long value) {
                System.out.println("  " + tag + " = " + value);
            }
        };
        // Each tag constant reads its own figure from the snapshot and sets it on the printer.
        for (ESSummarySnapshot.EvaluationTag tag : ESSummarySnapshot.EvaluationTag.values()) {
            tag.tagSpanWithValue(printer, summary);
        }
        for (ESMemorySnapshot.EvaluationTag tag : ESMemorySnapshot.EvaluationTag.values()) {
            tag.tagSpanWithValue(printer, memory);
        }

        // Numbers, currency and dates.
        Localization localization = environment.getLocalization();
        System.out.println("Decimal: " + localization.formatDecimal(1234567.891, new DecimalFlavor(2, false, false, false, "", "", "${format}", false)));
        System.out.println("Currency: " + localization.formatCurrency(1234.5, "EUR", 2, true, Localization.CurrencyFormatParams.SYMBOL, Locale.GERMANY, null));
        Session session = new Session(Locale.US, TimeZone.getTimeZone("UTC"));
        // The session's UTC zone means the parsed date prints as midnight UTC.
        System.out.println("Date: " + environment.getPortableDateTimeFormatter().parseDate("yyyy-MM-dd", session, "2026-12-18").toInstant());

        // The rules named on the command line, from the folder named before them.
        LocalDevelopmentFileLayoutRuleProvider rules = LocalDevelopmentFileLayoutRuleProvider.basedOnProvidedPath(Paths.get(args[0]));
        for (int i = 1; i < args.length; i++) {
            Rule rule = rules.getRuleById(new Id(args[i]));
            // getRuleById gives null for a name with no rule in the folder.
            if (rule == null) {
                System.out.println("Rule " + args[i] + ": not found");
            } else {
                System.out.println("Rule " + rule.getUuid() + " " + rule.getId().getName() + " in folders "
                    + rules.getParentFoldersUuidForRule(rule) + ": " + rule.getDefinition());
            }
        }
    }
}
