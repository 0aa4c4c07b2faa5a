/*
 * Gathers the services a function repository draws on and holds them in final fields: working
 * calendars, the function evaluator, version configuration, type lookup, content configuration,
 * settings, content versions and feature toggles. Instances come only from the static create
 * method, since the constructor is private. create passes its eight arguments straight through in
 * the same order.
 */
package com.torneno.environments.core;

import com.torneno.core.configuration.EvaluatorFeatureToggles;
import com.torneno.core.expr.PortableFunctionEvaluator;
import com.torneno.core.expr.portable.AppianVersionConfig;
import com.torneno.core.expr.portable.TypeRetriever;
import com.torneno.core.expr.portable.content.PortableContentVersionService;
import com.torneno.core.expr.portable.environment.ContentConfigurationProvider;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.core.expr.portable.environment.WorkingCalendarProvider;
import com.torneno.core.expr.portable.repository.FunctionRepository;

/**
 * The function repository of the minimal environment.
 */
public final class DefaultFunctionRepository implements FunctionRepository {
    /**
     * Each dependency is held for the repository's lifetime, and none can be replaced after create
     * returns.
     */
    private final WorkingCalendarProvider workingCalendarProvider;
    private final PortableFunctionEvaluator portableFunctionEvaluator;
    private final AppianVersionConfig appianVersionConfig;
    private final TypeRetriever typeRetriever;
    private final ContentConfigurationProvider contentConfigurationProvider;
    /**
     * DefaultSettingsProvider is one implementation of this source, and it supplies fixed default
     * settings.
     */
    private final SettingsProvider settingsProvider;
    private final PortableContentVersionService contentVersionService;
    private final EvaluatorFeatureToggles featureToggles;

    /**
     * Assigns each argument to the field of the same role without checking for null, so a null
     * dependency is stored as it is.
     */
    private DefaultFunctionRepository(WorkingCalendarProvider workingCalendarProvider, PortableFunctionEvaluator portableFunctionEvaluator,
            AppianVersionConfig appianVersionConfig, TypeRetriever typeRetriever, ContentConfigurationProvider contentConfigurationProvider,
            SettingsProvider settingsProvider, PortableContentVersionService contentVersionService, EvaluatorFeatureToggles featureToggles) {
        this.workingCalendarProvider = workingCalendarProvider;
        this.portableFunctionEvaluator = portableFunctionEvaluator;
        this.appianVersionConfig = appianVersionConfig;
        this.typeRetriever = typeRetriever;
        this.contentConfigurationProvider = contentConfigurationProvider;
        this.settingsProvider = settingsProvider;
        this.contentVersionService = contentVersionService;
        this.featureToggles = featureToggles;
    }

    /**
     * This is the only way to build a repository from outside the class. Callers must supply all
     * eight dependencies in this order, because the private constructor takes nothing else.
     */
    public static DefaultFunctionRepository create(WorkingCalendarProvider workingCalendarProvider,
            PortableFunctionEvaluator portableFunctionEvaluator, AppianVersionConfig appianVersionConfig, TypeRetriever typeRetriever,
            ContentConfigurationProvider contentConfigurationProvider, SettingsProvider settingsProvider,
            PortableContentVersionService contentVersionService, EvaluatorFeatureToggles featureToggles) {
        return new DefaultFunctionRepository(workingCalendarProvider, portableFunctionEvaluator, appianVersionConfig, typeRetriever,
                contentConfigurationProvider, settingsProvider, contentVersionService, featureToggles);
    }
}
