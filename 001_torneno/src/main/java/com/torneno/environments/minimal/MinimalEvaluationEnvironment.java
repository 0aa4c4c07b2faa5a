/*
 * Assembles the global expression-evaluation environment from default components and lets callers
 * replace any of them by passing instances whose class fits the component's type.
 * configureWithOverrides builds the environment and installs it globally. The build first installs
 * a bootstrap environment that holds only the thunk. It then creates components in dependency
 * order (function repository, rule repository, evolution metadata providers, monitors, status
 * service) and hands the shared instances to one builder. get, getOrCreate and getOrSupply do the
 * override lookup, and the latter two delay building a default until no override is found.
 */
package com.torneno.environments.minimal;

import com.torneno.common.monitoring.HeapSpaceMonitor;
import com.torneno.common.monitoring.MemoryPressureComponentMonitor;
import com.torneno.common.monitoring.NoopProductMetricsRecorder;
import com.torneno.common.monitoring.ProductMetricsRecorder;
import com.torneno.common.monitoring.SolutionMetricsRecorder;
import com.torneno.core.Localization;
import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.crypto.CryptographerSupplier;
import com.torneno.core.crypto.EncryptionStringServiceProvider;
import com.torneno.core.data.parsemodel.PortableParseModelExpressionBuilder;
import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.MinimalEvaluationStatusService;
import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.FunctionCallProductMetricServiceImpl;
import com.torneno.core.expr.GlobalEvaluationMetrics;
import com.torneno.core.expr.PluginsRegister;
import com.torneno.core.expr.PortableFunctionEvaluator;
import com.torneno.core.expr.TypeTransformer;
import com.torneno.core.expr.evolution.BuiltInFunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.ExtensionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.ExtensionEvolutionMetadataProviderBuilder;
import com.torneno.core.expr.evolution.FunctionEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.RuleEvolutionMetadataProvider;
import com.torneno.core.expr.evolution.VersionChainsProvider;
import com.torneno.core.expr.monitoring.EvaluationTimeoutMonitor;
import com.torneno.core.expr.monitoring.ExpressionTransformationMetricsObserver;
import com.torneno.core.expr.monitoring.ExpressionsMonitor;
import com.torneno.core.expr.monitoring.NoOpStackFramesForLoggingService;
import com.torneno.core.expr.monitoring.NoopMetricsObserver;
import com.torneno.core.expr.portable.AppianVersionConfig;
import com.torneno.core.expr.portable.LogRecorder;
import com.torneno.core.expr.portable.MinimalLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.MinimalLiteralStorageTypeFactory;
import com.torneno.core.expr.portable.PortableDateTimeFormatter;
import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.PortableLiteralStorageTypeFactory;
import com.torneno.core.expr.portable.PortableRecordTypeFacade;
import com.torneno.core.expr.portable.PortableShortUuidGenerator;
import com.torneno.core.expr.portable.PortableValueObject;
import com.torneno.core.expr.portable.PreparedBundle;
import com.torneno.core.expr.portable.Thunk;
import com.torneno.core.expr.portable.TimeZoneIdProvider;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.TypeRetriever;
import com.torneno.core.expr.portable.UserUuidProvider;
import com.torneno.core.expr.portable.ValueObject;
import com.torneno.core.expr.portable.content.PortableContentVersionService;
import com.torneno.core.expr.portable.environment.CacheRuleProvider;
import com.torneno.core.expr.portable.environment.ContentConfigurationProvider;
import com.torneno.core.expr.portable.environment.DateTimeValidator;
import com.torneno.core.expr.portable.environment.DefaultRuleRepository;
import com.torneno.core.expr.portable.environment.EnumProvider;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.portable.environment.EvaluationEnvironmentBuilder;
import com.torneno.core.expr.portable.environment.EvaluatorFeatureTogglesProvider;
import com.torneno.core.expr.portable.environment.EvolutionMetadataProviders;
import com.torneno.core.expr.portable.environment.ExecutorProvider;
import com.torneno.core.expr.portable.environment.PortableServiceMatchGenerator;
import com.torneno.core.expr.portable.environment.ServiceMatchGenerator;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.core.expr.portable.environment.ShortUuidGenerator;
import com.torneno.core.expr.portable.environment.StatefulUiCacheAccessor;
import com.torneno.core.expr.portable.environment.WorkingCalendarProvider;
import com.torneno.core.expr.portable.performance.PerformanceMonitors;
import com.torneno.core.expr.portable.repository.FunctionRepository;
import com.torneno.core.expr.portable.security.PortableHrefSecurity;
import com.torneno.core.expr.portable.validation.MinimalValidation;
import com.torneno.core.expr.portable.validation.PortablePluginReplacementFunctionRepository;
import com.torneno.core.expr.portable.validation.Validation;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.core.monitoring.ReevaluationMetrics;
import com.torneno.core.util.TemporalWrapper;
import com.torneno.coverage.controllers.CodeCoverageController;
import com.torneno.coverage.controllers.CodeCoverageNoOpController;
import com.torneno.debugger.DebuggerService;
import com.torneno.debugger.minimal.NoOpDebuggerService;
import com.torneno.environments.core.BaseEncryptionServiceProvider;
import com.torneno.environments.core.BaseFunctionEvaluator;
import com.torneno.environments.core.BaseStatefulUiCacheAccessor;
import com.torneno.environments.core.BaseTimeZoneIdProvider;
import com.torneno.environments.core.BaseUserUuidProvider;
import com.torneno.environments.core.BaseWorkingCalendarProvider;
import com.torneno.environments.core.CoreEnumProvider;
import com.torneno.environments.core.DefaultContentConfiguration;
import com.torneno.environments.core.DefaultEvaluatorFeatureToggles;
import com.torneno.environments.core.DefaultFunctionRepository;
import com.torneno.environments.core.DefaultLogRecorder;
import com.torneno.environments.core.DefaultPerformanceMonitors;
import com.torneno.environments.core.DefaultPluginsRegister;
import com.torneno.environments.core.DefaultReevaluationMetrics;
import com.torneno.environments.core.DefaultResourceBundleControl;
import com.torneno.environments.core.DefaultSettingsProvider;
import com.torneno.environments.core.DefaultSolutionMetricsRecorder;
import com.torneno.environments.core.DefaultThunkWithSystemCdts;
import com.torneno.environments.core.EmptyAppianCacheFactory;
import com.torneno.environments.core.IdentityRecordTypeUnwrapper;
import com.torneno.environments.core.MapBackedCachedRuleProvider;
import com.torneno.environments.core.NoOpKeyCountAggregator;
import com.torneno.environments.core.NonEncryptingCryptographerSupplier;
import com.torneno.environments.core.PassthroughTypeTransformer;
import com.torneno.environments.core.SingleThreadedExecutorProvider;
import com.torneno.environments.core.StandaloneInsideWebAppDetector;
import com.torneno.expr.lor.CompositeLiteralObjectReferenceResolver;
import com.torneno.expr.server.environment.PluginComponentRuleProvider;
import com.torneno.tracing.NoOpSafeTracer;
import com.torneno.tracing.SafeTracer;
import com.torneno.type.formatter.MinimalValueFormatter;
import com.torneno.type.formatter.PortableValueFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.function.Supplier;

/**
 * Minimal implementation of Evaluation Environment.
 */
public final class MinimalEvaluationEnvironment {

  /**
   * The class has only static members, so the private constructor keeps it from being
   * instantiated.
   */
  private MinimalEvaluationEnvironment() {
    // No default constructor
  }

  /**
   * Calling with no varargs makes overrides an empty array, so every lookup falls through to its
   * default, and the result is still installed globally.
   */
  @Deprecated
  public static void configure() {
    configureWithOverrides();
  }

  /**
   * @param overrides See {@link #buildEvaluationEnvironmentWithOverrides(Object...)}
   */
  public static void configureWithOverrides(Object... overrides) {
    // Building has its own global side effect: the bootstrap environment is replaced inside
    // buildEvaluationEnvironmentWithOverrides before this line returns.
    EvaluationEnvironment minimalEvaluationEnvironment = buildEvaluationEnvironmentWithOverrides(overrides);
    // The main environment is swapped only after the build finishes. If construction throws, the
    // previous main environment stays in place, but the bootstrap one may already have been
    // replaced.
    EvaluationEnvironment.setEvaluationEnvironment(minimalEvaluationEnvironment);
  }

  /**
   * To override a default, pass in an instance of the class to use.
   *
   * @param overrides An array of objects that will override the default implementations
   * @return the minimal evaluation environment
   */
  public static EvaluationEnvironment buildEvaluationEnvironmentWithOverrides(Object... overrides) {
    /*
     Order here matters in some cases. Generally you'll want overriding objects available as imports or constructor args
     elsewhere so we set up overridden or default version in a variable and pass it along.
     */
    Thunk thunk = getOrCreate(Thunk.class, overrides, DefaultThunkWithSystemCdts::new);
    // The thunk is resolved and installed in a bootstrap environment before any other component is
    // constructed, so anything built below that reads the bootstrap environment finds it. The same
    // thunk object is later set on the final environment. Because getOrCreate is used,
    // DefaultThunkWithSystemCdts is not constructed when a Thunk override is given.
    EvaluationEnvironment.setBootstrapEvaluationEnvironment(
      EvaluationEnvironmentBuilder.init("bootstrapMinimal")
        .setThunk(thunk)
        .build()
    );
    // get receives an already built default, so this BaseWorkingCalendarProvider, like every other
    // default passed to get, is constructed even when an override replaces it. Only getOrCreate
    // and getOrSupply defer construction.
    WorkingCalendarProvider workingCalendarProvider = get(WorkingCalendarProvider.class, overrides, new BaseWorkingCalendarProvider());
    PortableFunctionEvaluator portableFunctionEvaluator = get(PortableFunctionEvaluator.class, overrides, new BaseFunctionEvaluator());
    // With no override these two stay null: the record type facade goes straight to the builder,
    // and the version config goes to DefaultFunctionRepository.create.
    PortableRecordTypeFacade portableRecordTypeFacade = get(PortableRecordTypeFacade.class, overrides, null);
    AppianVersionConfig appianVersionConfig = get(AppianVersionConfig.class, overrides, null);
    // The default is the method reference Type::getType, used as the TypeRetriever implementation.
    TypeRetriever typeRetriever = get(TypeRetriever.class, overrides, Type::getType);
    // This one toggles object reaches the function repository (through its toggles), the rule
    // repository, the status service and the builder.
    EvaluatorFeatureTogglesProvider featureTogglesProvider =
      get(EvaluatorFeatureTogglesProvider.class, overrides, DefaultEvaluatorFeatureToggles::new);
    ContentConfigurationProvider contentConfigurationProvider =
      get(ContentConfigurationProvider.class, overrides, DefaultContentConfiguration::new);
    GlobalEvaluationMetrics globalEvaluationMetrics = get(GlobalEvaluationMetrics.class, overrides, new GlobalEvaluationMetrics());
    SafeTracer tracer = get(SafeTracer.class, overrides, NoOpSafeTracer.INSTANCE);
    SettingsProvider settingsProvider = get(SettingsProvider.class, overrides, new DefaultSettingsProvider());
    ShortUuidGenerator shortUuidGenerator = get(ShortUuidGenerator.class, overrides, new PortableShortUuidGenerator());
    // DefaultFunctionRepository.create runs, and getFeatureToggles is called, even when a
    // FunctionRepository override exists, because the argument is evaluated before get checks
    // overrides. The chosen repository is shared by the built-in evolution provider, the strict
    // transformer and the builder.
    FunctionRepository functionRepository = get(FunctionRepository.class, overrides,
      DefaultFunctionRepository.create(
        workingCalendarProvider,
        portableFunctionEvaluator,
        appianVersionConfig,
        typeRetriever,
        contentConfigurationProvider,
        settingsProvider,
        null,
        featureTogglesProvider.getFeatureToggles()
      )
    );

    // getOrSupply returns a supplier rather than an instance, so basedOnDeclaredGradleDependencies
    // is not called here. It runs only if systemRuleProvider.get() is invoked while building the
    // default rule repository.
    Supplier<LocalDevelopmentFileLayoutRuleProvider> fileSystemRuleProvider = getOrSupply(LocalDevelopmentFileLayoutRuleProvider.class, overrides,
        LocalDevelopmentFileLayoutRuleProvider::basedOnDeclaredGradleDependencies);
    // add overriding system rule provider
    Supplier<CacheRuleProvider> systemRuleProvider = getOrSupply(CacheRuleProvider.class, overrides, fileSystemRuleProvider::get);
    // Rule Repository
    RuleRepository ruleRepository = getOrCreate(RuleRepository.class, overrides, () ->
      new DefaultRuleRepository(
        Arrays.asList(
          new PluginComponentRuleProvider(),
          new UnknownRuleFilter(),
          new MapBackedCachedRuleProvider(),
          systemRuleProvider.get(),
          new SystemFunctionsFilter()), // excludes any !System rules provided by higher order providers
        Collections.emptyList(), // no kv providers
        new IdentityRecordTypeUnwrapper(),
        new StandaloneInsideWebAppDetector(),
        featureTogglesProvider
      )
    );
    // Extension metadata derives from the rule repository and built-in metadata from the function
    // repository, and both combine into the function evolution provider. The rule evolution
    // provider reads the rule repository again. An override replaces only its own level; for
    // example, an ExtensionEvolutionMetadataProvider override leaves the builder above unused by
    // the default chain.
    ExtensionEvolutionMetadataProviderBuilder extensionEvolutionMetadataProviderBuilder =
      get(ExtensionEvolutionMetadataProviderBuilder.class, overrides, new ExtensionEvolutionMetadataProviderBuilder(ruleRepository));
    ExtensionEvolutionMetadataProvider extensionEvolutionMetadataProvider =
      get(ExtensionEvolutionMetadataProvider.class, overrides, new ExtensionEvolutionMetadataProvider(extensionEvolutionMetadataProviderBuilder));
    BuiltInFunctionEvolutionMetadataProvider builtInFunctionEvolutionMetadataProvider =
      get(BuiltInFunctionEvolutionMetadataProvider.class, overrides,
        new BuiltInFunctionEvolutionMetadataProvider(functionRepository, VersionChainsProvider.DEFAULT_FUNCTIONS_VERSION_CHAINS));
    FunctionEvolutionMetadataProvider functionEvolutionMetadataProvider =
      get(FunctionEvolutionMetadataProvider.class, overrides,
        new FunctionEvolutionMetadataProvider(builtInFunctionEvolutionMetadataProvider, extensionEvolutionMetadataProvider));
    RuleEvolutionMetadataProvider ruleEvolutionMetadataProvider = get(RuleEvolutionMetadataProvider.class, overrides,
      new RuleEvolutionMetadataProvider(ruleRepository, VersionChainsProvider.DEFAULT_RULES_VERSION_CHAINS));
    // One observer instance fills the timeout monitor's observer, six ExpressionsMonitor arguments
    // and the default transformation observer.
    NoopMetricsObserver noopMetricsObserver = new NoopMetricsObserver();
    // An EvaluationTimeoutMonitor override is wired into the default ExpressionsMonitor below. It
    // has no effect if an ExpressionsMonitor override is also given, since that override is used
    // as is.
    EvaluationTimeoutMonitor evaluationTimeoutMonitor = get(EvaluationTimeoutMonitor.class,overrides,
      new EvaluationTimeoutMonitor(noopMetricsObserver, TemporalWrapper.DEFAULT));
    ExpressionTransformationMetricsObserver expressionTransformationMetricsObserver = get(
        ExpressionTransformationMetricsObserver.class, overrides, noopMetricsObserver);
    ExpressionsMonitor monitor = get(ExpressionsMonitor.class, overrides, new ExpressionsMonitor(
      noopMetricsObserver,
      noopMetricsObserver,
      noopMetricsObserver,
      noopMetricsObserver,
      noopMetricsObserver,
      evaluationTimeoutMonitor,
      noopMetricsObserver,
      new NoOpStackFramesForLoggingService()
    ));
    // The status service gets the same toggles, settings, global metrics, monitor, tracer and UUID
    // generator objects that the environment holds, so both refer to identical instances.
    EvaluationStatusService evaluationStatusService =
      get(EvaluationStatusService.class, overrides, new MinimalEvaluationStatusService(featureTogglesProvider, settingsProvider, globalEvaluationMetrics,
      monitor, tracer, TemporalWrapper.DEFAULT, shortUuidGenerator));
    CompositeLiteralObjectReferenceResolver literalObjectReferenceResolver = get(CompositeLiteralObjectReferenceResolver.class, overrides,
        new CompositeLiteralObjectReferenceResolver(Collections.emptyList())); //no resolvers are added to this composite in minimal
    // The default factory wraps the resolver above, so a resolver override matters only when no
    // factory override is given. The chosen factory is shared with the strict transformer.
    PortableLiteralObjectReferenceFactory literalObjectReferenceFactory =
      get(PortableLiteralObjectReferenceFactory.class, overrides, new MinimalLiteralObjectReferenceFactory(literalObjectReferenceResolver));
    PortableLiteralStorageTypeFactory literalStorageTypeFactory =
      get(PortableLiteralStorageTypeFactory.class, overrides, new MinimalLiteralStorageTypeFactory());
    TypeTransformer typeTransformer = get(TypeTransformer.class, overrides, new PassthroughTypeTransformer());
    MemoryPressureComponentMonitor heapSpaceMonitor = get(MemoryPressureComponentMonitor.class, overrides, new HeapSpaceMonitor());
    // Components resolved above are passed as shared variables. The rest are looked up inline, and
    // their defaults are created for this call and used nowhere else. Because lookup goes by type,
    // one override object whose class fits several types here is installed in every matching slot.
    return EvaluationEnvironmentBuilder.init("minimal")
      .setExpressionsMonitor(get(ExpressionsMonitor.class, overrides, monitor))
      .setCalendarProvider(get(WorkingCalendarProvider.class, overrides, new BaseWorkingCalendarProvider()))
      .setCryptographerSupplier(get(CryptographerSupplier.class, overrides, new NonEncryptingCryptographerSupplier()))
      .setDebuggerService(get(DebuggerService.class, overrides, new NoOpDebuggerService()))
      .setCodeCoverageController(get(CodeCoverageController.class, overrides, new CodeCoverageNoOpController()))
      .setEncryptionStringServiceProvider(get(EncryptionStringServiceProvider.class, overrides, new BaseEncryptionServiceProvider()))
      .setEnumProvider(get(EnumProvider.class, overrides, new CoreEnumProvider()))
      .setEvaluationStatusService(evaluationStatusService)
      .setEvolutionMetadataProviders(get(EvolutionMetadataProviders.class, overrides,
        new EvolutionMetadataProviders(functionEvolutionMetadataProvider, ruleEvolutionMetadataProvider)))
      .setExecutorProvider(get(ExecutorProvider.class, overrides, new SingleThreadedExecutorProvider()))
      .setEvaluatorFeatureTogglesProvider(featureTogglesProvider)
      .setFunctionCallProductMetricService(
        get(FunctionCallProductMetricServiceImpl.class, overrides, new FunctionCallProductMetricServiceImpl(new NoOpKeyCountAggregator())))
      .setFunctionRepository(functionRepository)
      .setPluginReplacementFunctionRepository(get(PortablePluginReplacementFunctionRepository.class, overrides,
        new PortablePluginReplacementFunctionRepository(portableFunctionEvaluator)))
      .setGlobalEvaluationMetrics(globalEvaluationMetrics)
      .setLiteralObjectReferenceFactory(literalObjectReferenceFactory)
      .setLiteralStorageTypeFactory(literalStorageTypeFactory)
      .setAppianCacheFactory(get(PortableAppianCacheFactory.class, overrides, new EmptyAppianCacheFactory()))
      .setLocalization(get(Localization.class, overrides, new MinimalLocalization()))
      .setLogRecorder(get(LogRecorder.class, overrides, new DefaultLogRecorder()))
      .setPerformanceMonitors(get(PerformanceMonitors.class, overrides, new DefaultPerformanceMonitors()))
      .setPluginsRegister(get(PluginsRegister.class, overrides, new DefaultPluginsRegister()))
      .setPortableDateTimeFormatter(get(PortableDateTimeFormatter.class, overrides, new MinimalDateTimeFormatter()))
      .setPortableFunctionEvaluator(get(PortableFunctionEvaluator.class, overrides, new BaseFunctionEvaluator()))
      .setPortableHrefSecurity(get(PortableHrefSecurity.class, overrides, uri -> true)) //no security
      .setPreparedBundle(get(PreparedBundle.class, overrides, null))
      .setProductMetricsRecorder(get(ProductMetricsRecorder.class, overrides, new NoopProductMetricsRecorder()))
      .setRecordTypeFacade(portableRecordTypeFacade)
      .setReevaluationMetrics(get(ReevaluationMetrics.class, overrides, new DefaultReevaluationMetrics()))
      .setRuleRepository(ruleRepository)
      .setSettingsProvider(settingsProvider)
      .setSolutionMetricsRecorder(get(SolutionMetricsRecorder.class, overrides, new DefaultSolutionMetricsRecorder()))
      .setStatefulUiCacheAccessor(get(StatefulUiCacheAccessor.class, overrides, new BaseStatefulUiCacheAccessor()))
      .setStrictExpressionTransformer(get(ExpressionTransformer.StrictExpressionTransformer.class, overrides,
        new ExpressionTransformer.StrictExpressionTransformer(typeTransformer, ruleRepository, functionRepository, ruleEvolutionMetadataProvider, functionEvolutionMetadataProvider, literalObjectReferenceFactory,
          TemporalWrapper.DEFAULT, expressionTransformationMetricsObserver)))
      .setTimeZoneIdProvider(get(TimeZoneIdProvider.class, overrides, new BaseTimeZoneIdProvider()))
      .setThunk(thunk)
      .setTracer(get(SafeTracer.class, overrides, tracer))
      .setUserUuidProvider(get(UserUuidProvider.class, overrides, new BaseUserUuidProvider()))
      .setValidationOverride(get(Validation.class, overrides, new MinimalValidation()))
      .setValueFormatter(get(PortableValueFormatter.class, overrides, new MinimalValueFormatter()))
      .setServiceMatchGenerator(get(ServiceMatchGenerator.class, overrides, new PortableServiceMatchGenerator()))
      .setPortableContentVersionService(get(PortableContentVersionService.class, overrides, null))
      .setResourceBundleControl(get(ResourceBundle.Control.class, overrides, new DefaultResourceBundleControl()))
      .setDateTimeValidator(get(DateTimeValidator.class, overrides, null))
      .setValueObject(get(ValueObject.class, overrides, new PortableValueObject()))
      .setHeapSpaceMonitor(heapSpaceMonitor)
      .setPortableParseModelExpressionBuilder(get(PortableParseModelExpressionBuilder.class, overrides, null))
      .build();
  }

  /**
   * Returns the first element of overrides, in array order, whose runtime class is targetClass or
   * a subtype; otherwise it returns defaultValue. Given two SettingsProvider overrides, the first
   * one wins. An object implementing two looked-up types is used for both.
   */
  private static <T> T get(Class<T> targetClass, Object[] overrides, T defaultValue) {
    // A null array, as with configureWithOverrides((Object[]) null), yields the default, and an
    // empty array does the same by falling through the loop.
    if (overrides == null) {
      return defaultValue;
    }
    for (Object override : overrides) {
      // Each element must be non-null, since getClass is called on it.
      if (targetClass.isAssignableFrom(override.getClass())) {
        // The unchecked cast holds because isAssignableFrom has just confirmed the runtime type.
        return (T) override;
      }
    }
    return defaultValue;
  }

  /**
   * Looks up with a null default and calls the supplier only when nothing matched, so the default
   * is never constructed when an override exists.
   */
  private static <T> T getOrCreate(Class<T> targetClass, Object[] overrides, Supplier<T> defaultValue) {
    T override = get(targetClass, overrides, null);
    return override != null ? override : defaultValue.get();
  }

  /**
   * This never calls defaultValue itself. With an override it returns a supplier that always
   * yields that object; otherwise it returns defaultValue for the caller to invoke later, or not
   * at all.
   */
  private static <T> Supplier<T> getOrSupply(Class<T> targetClass, Object[] overrides, Supplier<T> defaultValue) {
    T override = get(targetClass, overrides, null);
    return override != null ? () -> override : defaultValue;
  }
}
