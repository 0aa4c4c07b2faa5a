/*
 * Keeps the rule providers, key-value providers, record type unwrapper, web-app detector and
 * feature toggles it is built with, and serves as a RuleRepository.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.environments.core.IdentityRecordTypeUnwrapper;
import com.torneno.environments.core.StandaloneInsideWebAppDetector;

import java.util.List;

/**
 * The rule repository that consults its rule providers in the order given.
 */
public class DefaultRuleRepository implements RuleRepository {
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list are seen here.
     */
    private final List<CacheRuleProvider> ruleProviders;
    /**
     * Typed List<?>, so a List<CacheRuleProvider> also fits this parameter, and swapping the first
     * two constructor arguments still compiles.
     */
    private final List<?> kvProviders;
    private final IdentityRecordTypeUnwrapper recordTypeUnwrapper;
    private final StandaloneInsideWebAppDetector insideWebAppDetector;
    private final EvaluatorFeatureTogglesProvider featureTogglesProvider;

    public DefaultRuleRepository(List<CacheRuleProvider> ruleProviders, List<?> kvProviders,
            IdentityRecordTypeUnwrapper recordTypeUnwrapper, StandaloneInsideWebAppDetector insideWebAppDetector,
            EvaluatorFeatureTogglesProvider featureTogglesProvider) {
        this.ruleProviders = ruleProviders;
        this.kvProviders = kvProviders;
        this.recordTypeUnwrapper = recordTypeUnwrapper;
        this.insideWebAppDetector = insideWebAppDetector;
        this.featureTogglesProvider = featureTogglesProvider;
    }
}
