/*
 * Declares the transformer contract and its strict implementation, which is built once from
 * everything it needs: a type transformer, the rule and function repositories with their evolution
 * metadata providers, a literal object reference factory, a temporal wrapper and a metrics
 * observer. Every collaborator arrives through the single constructor and sits in a final field,
 * so a transformer's dependencies are fixed for its lifetime and swapping one means building a new
 * transformer.
 */
package com.torneno.core.expr;

import com.torneno.core.expr.evolution.FunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.RuleEvolutionMetadataProvider;
import com.torneno.core.expr.monitoring.ExpressionTransformationMetricsObserver;
import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.repository.FunctionRepository;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.core.util.TemporalWrapper;

/**
 * Transforms expressions before they are evaluated.
 */
public interface ExpressionTransformer {

    /**
     * The transformer that applies every transformation strictly.
     */
    final class StrictExpressionTransformer implements ExpressionTransformer {
        private final TypeTransformer typeTransformer;
        private final RuleRepository ruleRepository;
        private final FunctionRepository functionRepository;
        /**
         * The rule and function evolution providers are separate objects; the function provider
         * itself combines built-in function and extension metadata.
         */
        private final RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider;
        private final FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider;
        private final PortableLiteralObjectReferenceFactory literalObjectReferenceFactory;
        private final TemporalWrapper temporalWrapper;
        private final ExpressionTransformationMetricsObserver metricsObserver;

        /**
         * Each argument is stored as passed, with no checks, so callers must supply all eight
         * collaborators in this order.
         */
        public StrictExpressionTransformer(TypeTransformer typeTransformer, RuleRepository ruleRepository,
                FunctionRepository functionRepository, RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider,
                FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider,
                PortableLiteralObjectReferenceFactory literalObjectReferenceFactory, TemporalWrapper temporalWrapper,
                ExpressionTransformationMetricsObserver metricsObserver) {
            this.typeTransformer = typeTransformer;
            this.ruleRepository = ruleRepository;
            this.functionRepository = functionRepository;
            this.ruleEvolutionMetadataProvider = ruleEvolutionMetadataProvider;
            this.functionEvolutionMetadataProvider = functionEvolutionMetadataProvider;
            this.literalObjectReferenceFactory = literalObjectReferenceFactory;
            this.temporalWrapper = temporalWrapper;
            this.metricsObserver = metricsObserver;
        }
    }
}
