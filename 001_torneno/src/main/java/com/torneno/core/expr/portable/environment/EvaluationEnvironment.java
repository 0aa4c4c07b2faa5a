/*
 * Holds the process-wide evaluation environment: a name plus forty-seven components, each in a
 * package-private field that EvaluationEnvironmentBuilder writes directly and a public getter
 * reads back. Two static slots hold the installed environment and the bootstrap one, and callers
 * pick between them through the static getters. Nothing here checks that a component was set, so
 * any getter can return null. The instance fields stay writable from within the package even after
 * the environment is installed.
 */
package com.torneno.core.expr.portable.environment;

import com.torneno.common.monitoring.MemoryPressureComponentMonitor;
import com.torneno.common.monitoring.ProductMetricsRecorder;
import com.torneno.common.monitoring.SolutionMetricsRecorder;
import com.torneno.core.Localization;
import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.crypto.CryptographerSupplier;
import com.torneno.core.crypto.EncryptionStringServiceProvider;
import com.torneno.core.data.parsemodel.PortableParseModelExpressionBuilder;
import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.FunctionCallProductMetricServiceImpl;
import com.torneno.core.expr.GlobalEvaluationMetrics;
import com.torneno.core.expr.PluginsRegister;
import com.torneno.core.expr.PortableFunctionEvaluator;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.portable.LogRecorder;
import com.torneno.core.expr.portable.PortableDateTimeFormatter;
import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.PortableLiteralStorageTypeFactory;
import com.torneno.core.expr.portable.PortableRecordTypeFacade;
import com.torneno.core.expr.portable.PreparedBundle;
import com.torneno.core.expr.portable.Thunk;
import com.torneno.core.expr.portable.TimeZoneIdProvider;
import com.torneno.core.expr.portable.UserUuidProvider;
import com.torneno.core.expr.portable.ValueObject;
import com.torneno.core.expr.portable.content.PortableContentVersionService;
import com.torneno.core.expr.portable.performance.PerformanceMonitors;
import com.torneno.core.expr.portable.repository.FunctionRepository;
import com.torneno.core.expr.portable.security.PortableHrefSecurity;
import com.torneno.core.expr.portable.validation.PortablePluginReplacementFunctionRepository;
import com.torneno.core.expr.portable.validation.Validation;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.core.monitoring.ReevaluationMetrics;
import com.torneno.coverage.controllers.CodeCoverageController;
import com.torneno.debugger.DebuggerService;
import com.torneno.tracing.SafeTracer;
import com.torneno.type.formatter.PortableValueFormatter;

import java.util.ResourceBundle;

/**
 * The components that evaluation runs with, under one name. An environment is built by
 * {@link EvaluationEnvironmentBuilder}, which sets each component; each is handed back by the getter
 * named after its setter. One environment is installed for the whole process, and a bootstrap one
 * serves while the installed one is being built.
 */
public final class EvaluationEnvironment {

    /**
     * Because the field is volatile, a set on one thread is visible to a later get on any other.
     * The builder's field writes that happen before the set are also visible to a thread that
     * reads the environment from here. Components written afterwards through a retained builder
     * get no such guarantee.
     */
    private static volatile EvaluationEnvironment evaluationEnvironment;
    /**
     * Independent of the installed slot: setting one leaves the other untouched, and both may hold
     * the same environment.
     */
    private static volatile EvaluationEnvironment bootstrapEvaluationEnvironment;

    /**
     * The only final instance field; the name is fixed at construction, while every component
     * field below can still change.
     */
    private final String name;
    /**
     * Package-private and non-final so that the builder in this package can assign it directly;
     * the same holds for every component field down to the last.
     */
    Thunk thunk;
    ExpressionsMonitor expressionsMonitor;
    WorkingCalendarProvider calendarProvider;
    CryptographerSupplier cryptographerSupplier;
    DebuggerService debuggerService;
    CodeCoverageController codeCoverageController;
    EncryptionStringServiceProvider encryptionStringServiceProvider;
    EnumProvider enumProvider;
    EvaluationStatusService evaluationStatusService;
    EvolutionMetadataProviders evolutionMetadataProviders;
    ExecutorProvider executorProvider;
    EvaluatorFeatureTogglesProvider evaluatorFeatureTogglesProvider;
    FunctionCallProductMetricServiceImpl functionCallProductMetricService;
    FunctionRepository functionRepository;
    PortablePluginReplacementFunctionRepository pluginReplacementFunctionRepository;
    GlobalEvaluationMetrics globalEvaluationMetrics;
    PortableLiteralObjectReferenceFactory literalObjectReferenceFactory;
    PortableLiteralStorageTypeFactory literalStorageTypeFactory;
    PortableAppianCacheFactory appianCacheFactory;
    Localization localization;
    LogRecorder logRecorder;
    PerformanceMonitors performanceMonitors;
    PluginsRegister pluginsRegister;
    PortableDateTimeFormatter portableDateTimeFormatter;
    PortableFunctionEvaluator portableFunctionEvaluator;
    PortableHrefSecurity portableHrefSecurity;
    PreparedBundle preparedBundle;
    ProductMetricsRecorder productMetricsRecorder;
    PortableRecordTypeFacade recordTypeFacade;
    ReevaluationMetrics reevaluationMetrics;
    RuleRepository ruleRepository;
    SettingsProvider settingsProvider;
    SolutionMetricsRecorder solutionMetricsRecorder;
    StatefulUiCacheAccessor statefulUiCacheAccessor;
    ExpressionTransformer.StrictExpressionTransformer strictExpressionTransformer;
    TimeZoneIdProvider timeZoneIdProvider;
    SafeTracer tracer;
    UserUuidProvider userUuidProvider;
    Validation validationOverride;
    PortableValueFormatter valueFormatter;
    ServiceMatchGenerator serviceMatchGenerator;
    PortableContentVersionService portableContentVersionService;
    ResourceBundle.Control resourceBundleControl;
    DateTimeValidator dateTimeValidator;
    ValueObject valueObject;
    MemoryPressureComponentMonitor heapSpaceMonitor;
    PortableParseModelExpressionBuilder portableParseModelExpressionBuilder;

    /**
     * Package-private, so outside this package an environment is made only through
     * EvaluationEnvironmentBuilder.init; the name is stored without a null check.
     */
    EvaluationEnvironment(String name) {
        this.name = name;
    }

    /**
     * @return the installed environment, or null before one is installed
     */
    public static EvaluationEnvironment getEvaluationEnvironment() {
        // Reads the volatile slot once per call. A caller that uses the environment several times
        // should keep the returned reference, since another thread may install a different
        // environment between reads.
        return evaluationEnvironment;
    }

    /**
     * Plain overwrite with no check: null uninstalls, and a second call replaces the first
     * environment for every later get.
     */
    public static void setEvaluationEnvironment(EvaluationEnvironment environment) {
        evaluationEnvironment = environment;
    }

    /**
     * @return the environment that serves while the installed one is being built, or null before
     * one is set
     */
    public static EvaluationEnvironment getBootstrapEvaluationEnvironment() {
        return bootstrapEvaluationEnvironment;
    }

    /**
     * Also unchecked; passing null clears the bootstrap slot.
     */
    public static void setBootstrapEvaluationEnvironment(EvaluationEnvironment environment) {
        bootstrapEvaluationEnvironment = environment;
    }

    /**
     * The name given to EvaluationEnvironmentBuilder.init, possibly null.
     */
    public String getName() {
        return name;
    }

    public Thunk getThunk() {
        return thunk;
    }

    /**
     * Null unless setExpressionsMonitor was called. Callers that go on to
     * getEvaluationMetricsObserver or getIllegalStatesMetricsObserver also need that monitor's
     * observers to be set; NoopMetricsObserver instances can fill them.
     */
    public ExpressionsMonitor getExpressionsMonitor() {
        return expressionsMonitor;
    }

    /**
     * The field and setter are named calendarProvider while the type is WorkingCalendarProvider;
     * the getter follows the field name.
     */
    public WorkingCalendarProvider getCalendarProvider() {
        return calendarProvider;
    }

    public CryptographerSupplier getCryptographerSupplier() {
        return cryptographerSupplier;
    }

    public DebuggerService getDebuggerService() {
        return debuggerService;
    }

    public CodeCoverageController getCodeCoverageController() {
        return codeCoverageController;
    }

    public EncryptionStringServiceProvider getEncryptionStringServiceProvider() {
        return encryptionStringServiceProvider;
    }

    public EnumProvider getEnumProvider() {
        return enumProvider;
    }

    public EvaluationStatusService getEvaluationStatusService() {
        return evaluationStatusService;
    }

    public EvolutionMetadataProviders getEvolutionMetadataProviders() {
        return evolutionMetadataProviders;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    public EvaluatorFeatureTogglesProvider getEvaluatorFeatureTogglesProvider() {
        return evaluatorFeatureTogglesProvider;
    }

    public FunctionCallProductMetricServiceImpl getFunctionCallProductMetricService() {
        return functionCallProductMetricService;
    }

    public FunctionRepository getFunctionRepository() {
        return functionRepository;
    }

    public PortablePluginReplacementFunctionRepository getPluginReplacementFunctionRepository() {
        return pluginReplacementFunctionRepository;
    }

    public GlobalEvaluationMetrics getGlobalEvaluationMetrics() {
        return globalEvaluationMetrics;
    }

    public PortableLiteralObjectReferenceFactory getLiteralObjectReferenceFactory() {
        return literalObjectReferenceFactory;
    }

    public PortableLiteralStorageTypeFactory getLiteralStorageTypeFactory() {
        return literalStorageTypeFactory;
    }

    public PortableAppianCacheFactory getAppianCacheFactory() {
        return appianCacheFactory;
    }

    public Localization getLocalization() {
        return localization;
    }

    public LogRecorder getLogRecorder() {
        return logRecorder;
    }

    public PerformanceMonitors getPerformanceMonitors() {
        return performanceMonitors;
    }

    public PluginsRegister getPluginsRegister() {
        return pluginsRegister;
    }

    /**
     * The formatter's parseDate returns null for text that does not match, so callers must handle
     * null even when the formatter itself is set.
     */
    public PortableDateTimeFormatter getPortableDateTimeFormatter() {
        return portableDateTimeFormatter;
    }

    public PortableFunctionEvaluator getPortableFunctionEvaluator() {
        return portableFunctionEvaluator;
    }

    public PortableHrefSecurity getPortableHrefSecurity() {
        return portableHrefSecurity;
    }

    public PreparedBundle getPreparedBundle() {
        return preparedBundle;
    }

    public ProductMetricsRecorder getProductMetricsRecorder() {
        return productMetricsRecorder;
    }

    public PortableRecordTypeFacade getRecordTypeFacade() {
        return recordTypeFacade;
    }

    public ReevaluationMetrics getReevaluationMetrics() {
        return reevaluationMetrics;
    }

    /**
     * When a DefaultRuleRepository was set, its rule provider list is the caller's own list, so
     * changes to that list after installation are visible through this repository.
     */
    public RuleRepository getRuleRepository() {
        return ruleRepository;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public SolutionMetricsRecorder getSolutionMetricsRecorder() {
        return solutionMetricsRecorder;
    }

    public StatefulUiCacheAccessor getStatefulUiCacheAccessor() {
        return statefulUiCacheAccessor;
    }

    public ExpressionTransformer.StrictExpressionTransformer getStrictExpressionTransformer() {
        return strictExpressionTransformer;
    }

    public TimeZoneIdProvider getTimeZoneIdProvider() {
        return timeZoneIdProvider;
    }

    public SafeTracer getTracer() {
        return tracer;
    }

    public UserUuidProvider getUserUuidProvider() {
        return userUuidProvider;
    }

    /**
     * Null means no override was set; the component is stored as validationOverride rather than
     * validation.
     */
    public Validation getValidationOverride() {
        return validationOverride;
    }

    public PortableValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public ServiceMatchGenerator getServiceMatchGenerator() {
        return serviceMatchGenerator;
    }

    public PortableContentVersionService getPortableContentVersionService() {
        return portableContentVersionService;
    }

    /**
     * A ResourceBundle.Control, which the standard ResourceBundle.getBundle overloads accept to
     * steer how bundles are looked up and loaded; null when unset.
     */
    public ResourceBundle.Control getResourceBundleControl() {
        return resourceBundleControl;
    }

    public DateTimeValidator getDateTimeValidator() {
        return dateTimeValidator;
    }

    public ValueObject getValueObject() {
        return valueObject;
    }

    public MemoryPressureComponentMonitor getHeapSpaceMonitor() {
        return heapSpaceMonitor;
    }

    /**
     * The last component. Adding one means adding a field here, a getter like this one and a
     * setter in EvaluationEnvironmentBuilder; without the setter it cannot be set from outside the
     * package.
     */
    public PortableParseModelExpressionBuilder getPortableParseModelExpressionBuilder() {
        return portableParseModelExpressionBuilder;
    }
}
