/*
 * Fills in an EvaluationEnvironment one component at a time. init creates the builder with a
 * fresh, named environment; each of the forty-seven setters writes one package-private field of
 * that environment and returns the builder for chaining; build returns the environment. Setters
 * may be called in any order and any number of times: the last call for a component wins, and a
 * null argument leaves that component null. Installing the result is a separate step, done with
 * EvaluationEnvironment.setEvaluationEnvironment or setBootstrapEvaluationEnvironment.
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
 * Builds an {@link EvaluationEnvironment}: each setter sets one component and returns the builder.
 * A component that is not set stays null.
 */
public final class EvaluationEnvironmentBuilder {

    /**
     * The one environment this builder writes to, created up front so that each setter can assign
     * its field at once.
     */
    private final EvaluationEnvironment environment;

    /**
     * Private, so builders come only from init.
     */
    private EvaluationEnvironmentBuilder(String name) {
        this.environment = new EvaluationEnvironment(name);
    }

    /**
     * @param name the name of the environment to build
     * @return a builder with no component set
     */
    public static EvaluationEnvironmentBuilder init(String name) {
        // Each call gives a new builder wrapping a new environment, so two builders never share
        // components.
        return new EvaluationEnvironmentBuilder(name);
    }

    /**
     * Stores the argument as given, with no null check, as every setter in this class does.
     */
    public EvaluationEnvironmentBuilder setThunk(Thunk thunk) {
        environment.thunk = thunk;
        // Returning this rather than a new builder lets calls chain, as in
        // init(name).setThunk(t).setTracer(s).build().
        return this;
    }

    /**
     * An ExpressionsMonitor whose observers are all NoopMetricsObserver instances suits an
     * environment that should record nothing.
     */
    public EvaluationEnvironmentBuilder setExpressionsMonitor(ExpressionsMonitor expressionsMonitor) {
        environment.expressionsMonitor = expressionsMonitor;
        return this;
    }

    /**
     * Named after the field rather than the WorkingCalendarProvider type, matching
     * getCalendarProvider.
     */
    public EvaluationEnvironmentBuilder setCalendarProvider(WorkingCalendarProvider calendarProvider) {
        environment.calendarProvider = calendarProvider;
        return this;
    }

    public EvaluationEnvironmentBuilder setCryptographerSupplier(CryptographerSupplier cryptographerSupplier) {
        environment.cryptographerSupplier = cryptographerSupplier;
        return this;
    }

    public EvaluationEnvironmentBuilder setDebuggerService(DebuggerService debuggerService) {
        environment.debuggerService = debuggerService;
        return this;
    }

    public EvaluationEnvironmentBuilder setCodeCoverageController(CodeCoverageController codeCoverageController) {
        environment.codeCoverageController = codeCoverageController;
        return this;
    }

    public EvaluationEnvironmentBuilder setEncryptionStringServiceProvider(EncryptionStringServiceProvider encryptionStringServiceProvider) {
        environment.encryptionStringServiceProvider = encryptionStringServiceProvider;
        return this;
    }

    public EvaluationEnvironmentBuilder setEnumProvider(EnumProvider enumProvider) {
        environment.enumProvider = enumProvider;
        return this;
    }

    public EvaluationEnvironmentBuilder setEvaluationStatusService(EvaluationStatusService evaluationStatusService) {
        environment.evaluationStatusService = evaluationStatusService;
        return this;
    }

    public EvaluationEnvironmentBuilder setEvolutionMetadataProviders(EvolutionMetadataProviders evolutionMetadataProviders) {
        environment.evolutionMetadataProviders = evolutionMetadataProviders;
        return this;
    }

    public EvaluationEnvironmentBuilder setExecutorProvider(ExecutorProvider executorProvider) {
        environment.executorProvider = executorProvider;
        return this;
    }

    /**
     * This is the same type that DefaultRuleRepository takes, but the builder does not pass it on;
     * a repository gets its own toggles provider through its constructor.
     */
    public EvaluationEnvironmentBuilder setEvaluatorFeatureTogglesProvider(EvaluatorFeatureTogglesProvider evaluatorFeatureTogglesProvider) {
        environment.evaluatorFeatureTogglesProvider = evaluatorFeatureTogglesProvider;
        return this;
    }

    public EvaluationEnvironmentBuilder setFunctionCallProductMetricService(FunctionCallProductMetricServiceImpl functionCallProductMetricService) {
        environment.functionCallProductMetricService = functionCallProductMetricService;
        return this;
    }

    public EvaluationEnvironmentBuilder setFunctionRepository(FunctionRepository functionRepository) {
        environment.functionRepository = functionRepository;
        return this;
    }

    public EvaluationEnvironmentBuilder setPluginReplacementFunctionRepository(PortablePluginReplacementFunctionRepository pluginReplacementFunctionRepository) {
        environment.pluginReplacementFunctionRepository = pluginReplacementFunctionRepository;
        return this;
    }

    public EvaluationEnvironmentBuilder setGlobalEvaluationMetrics(GlobalEvaluationMetrics globalEvaluationMetrics) {
        environment.globalEvaluationMetrics = globalEvaluationMetrics;
        return this;
    }

    /**
     * MinimalLiteralObjectReferenceFactory, built from a CompositeLiteralObjectReferenceResolver,
     * is one PortableLiteralObjectReferenceFactory that fits here.
     */
    public EvaluationEnvironmentBuilder setLiteralObjectReferenceFactory(PortableLiteralObjectReferenceFactory literalObjectReferenceFactory) {
        environment.literalObjectReferenceFactory = literalObjectReferenceFactory;
        return this;
    }

    /**
     * MinimalLiteralStorageTypeFactory is one implementation that fits here.
     */
    public EvaluationEnvironmentBuilder setLiteralStorageTypeFactory(PortableLiteralStorageTypeFactory literalStorageTypeFactory) {
        environment.literalStorageTypeFactory = literalStorageTypeFactory;
        return this;
    }

    public EvaluationEnvironmentBuilder setAppianCacheFactory(PortableAppianCacheFactory appianCacheFactory) {
        environment.appianCacheFactory = appianCacheFactory;
        return this;
    }

    public EvaluationEnvironmentBuilder setLocalization(Localization localization) {
        environment.localization = localization;
        return this;
    }

    public EvaluationEnvironmentBuilder setLogRecorder(LogRecorder logRecorder) {
        environment.logRecorder = logRecorder;
        return this;
    }

    public EvaluationEnvironmentBuilder setPerformanceMonitors(PerformanceMonitors performanceMonitors) {
        environment.performanceMonitors = performanceMonitors;
        return this;
    }

    public EvaluationEnvironmentBuilder setPluginsRegister(PluginsRegister pluginsRegister) {
        environment.pluginsRegister = pluginsRegister;
        return this;
    }

    /**
     * Any PortableDateTimeFormatter fits. DateTimeFormatterUtils.parseFormattedDate gives the
     * strict, whole-text parse with a null result that parseDate's contract describes.
     */
    public EvaluationEnvironmentBuilder setPortableDateTimeFormatter(PortableDateTimeFormatter portableDateTimeFormatter) {
        environment.portableDateTimeFormatter = portableDateTimeFormatter;
        return this;
    }

    public EvaluationEnvironmentBuilder setPortableFunctionEvaluator(PortableFunctionEvaluator portableFunctionEvaluator) {
        environment.portableFunctionEvaluator = portableFunctionEvaluator;
        return this;
    }

    public EvaluationEnvironmentBuilder setPortableHrefSecurity(PortableHrefSecurity portableHrefSecurity) {
        environment.portableHrefSecurity = portableHrefSecurity;
        return this;
    }

    public EvaluationEnvironmentBuilder setPreparedBundle(PreparedBundle preparedBundle) {
        environment.preparedBundle = preparedBundle;
        return this;
    }

    public EvaluationEnvironmentBuilder setProductMetricsRecorder(ProductMetricsRecorder productMetricsRecorder) {
        environment.productMetricsRecorder = productMetricsRecorder;
        return this;
    }

    public EvaluationEnvironmentBuilder setRecordTypeFacade(PortableRecordTypeFacade recordTypeFacade) {
        environment.recordTypeFacade = recordTypeFacade;
        return this;
    }

    public EvaluationEnvironmentBuilder setReevaluationMetrics(ReevaluationMetrics reevaluationMetrics) {
        environment.reevaluationMetrics = reevaluationMetrics;
        return this;
    }

    /**
     * Any RuleRepository fits, for example a DefaultRuleRepository built from a list of
     * CacheRuleProvider instances.
     */
    public EvaluationEnvironmentBuilder setRuleRepository(RuleRepository ruleRepository) {
        environment.ruleRepository = ruleRepository;
        return this;
    }

    public EvaluationEnvironmentBuilder setSettingsProvider(SettingsProvider settingsProvider) {
        environment.settingsProvider = settingsProvider;
        return this;
    }

    public EvaluationEnvironmentBuilder setSolutionMetricsRecorder(SolutionMetricsRecorder solutionMetricsRecorder) {
        environment.solutionMetricsRecorder = solutionMetricsRecorder;
        return this;
    }

    public EvaluationEnvironmentBuilder setStatefulUiCacheAccessor(StatefulUiCacheAccessor statefulUiCacheAccessor) {
        environment.statefulUiCacheAccessor = statefulUiCacheAccessor;
        return this;
    }

    /**
     * Takes the StrictExpressionTransformer nested in ExpressionTransformer, not
     * ExpressionTransformer itself.
     */
    public EvaluationEnvironmentBuilder setStrictExpressionTransformer(ExpressionTransformer.StrictExpressionTransformer strictExpressionTransformer) {
        environment.strictExpressionTransformer = strictExpressionTransformer;
        return this;
    }

    public EvaluationEnvironmentBuilder setTimeZoneIdProvider(TimeZoneIdProvider timeZoneIdProvider) {
        environment.timeZoneIdProvider = timeZoneIdProvider;
        return this;
    }

    public EvaluationEnvironmentBuilder setTracer(SafeTracer tracer) {
        environment.tracer = tracer;
        return this;
    }

    public EvaluationEnvironmentBuilder setUserUuidProvider(UserUuidProvider userUuidProvider) {
        environment.userUuidProvider = userUuidProvider;
        return this;
    }

    /**
     * The validation component is stored as validationOverride; leaving it unset keeps
     * getValidationOverride at null.
     */
    public EvaluationEnvironmentBuilder setValidationOverride(Validation validationOverride) {
        environment.validationOverride = validationOverride;
        return this;
    }

    public EvaluationEnvironmentBuilder setValueFormatter(PortableValueFormatter valueFormatter) {
        environment.valueFormatter = valueFormatter;
        return this;
    }

    public EvaluationEnvironmentBuilder setServiceMatchGenerator(ServiceMatchGenerator serviceMatchGenerator) {
        environment.serviceMatchGenerator = serviceMatchGenerator;
        return this;
    }

    public EvaluationEnvironmentBuilder setPortableContentVersionService(PortableContentVersionService portableContentVersionService) {
        environment.portableContentVersionService = portableContentVersionService;
        return this;
    }

    /**
     * Null is accepted like any other setter argument and leaves getResourceBundleControl
     * returning null.
     */
    public EvaluationEnvironmentBuilder setResourceBundleControl(ResourceBundle.Control resourceBundleControl) {
        environment.resourceBundleControl = resourceBundleControl;
        return this;
    }

    public EvaluationEnvironmentBuilder setDateTimeValidator(DateTimeValidator dateTimeValidator) {
        environment.dateTimeValidator = dateTimeValidator;
        return this;
    }

    /**
     * PortableValueObject is a ValueObject that fits here.
     */
    public EvaluationEnvironmentBuilder setValueObject(ValueObject valueObject) {
        environment.valueObject = valueObject;
        return this;
    }

    /**
     * Takes a MemoryPressureComponentMonitor but stores it as heapSpaceMonitor, which
     * getHeapSpaceMonitor reads back.
     */
    public EvaluationEnvironmentBuilder setHeapSpaceMonitor(MemoryPressureComponentMonitor heapSpaceMonitor) {
        environment.heapSpaceMonitor = heapSpaceMonitor;
        return this;
    }

    /**
     * The last setter. A new component needs a setter of this form plus the field and getter in
     * EvaluationEnvironment, kept in step by hand, since nothing checks that every field has both.
     */
    public EvaluationEnvironmentBuilder setPortableParseModelExpressionBuilder(PortableParseModelExpressionBuilder portableParseModelExpressionBuilder) {
        environment.portableParseModelExpressionBuilder = portableParseModelExpressionBuilder;
        return this;
    }

    /**
     * Returns the same environment on every call, not a copy, so setter calls made after build
     * change it in place, even after it is installed. Such later writes lack the cross-thread
     * visibility that writes made before installation get through the volatile slot. For example,
     * after build, install and then setTracer(t), a reader of the installed environment may or may
     * not see t.
     */
    public EvaluationEnvironment build() {
        return environment;
    }
}
