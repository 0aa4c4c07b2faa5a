/*
 * Checks how MinimalEvaluationEnvironment installs itself. configureWithOverrides keeps the
 * caller's settings provider and fills every other service with the minimal implementations.
 * buildEvaluationEnvironmentWithOverrides returns a new environment without replacing the
 * installed one, but it does replace the bootstrap environment. Both environment slots are global,
 * so each test clears them afterward.
 */
package com.torneno.environments.minimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torneno.core.configuration.PortableSailConfiguration;
import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.MinimalEvaluationStatusService;
import com.torneno.core.expr.AppianBindingsTop;
import com.torneno.core.expr.AppianScriptContextTop;
import com.torneno.core.expr.portable.Thunk;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.tracing.NoOpSafeTracer;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MinimalEvaluationEnvironmentTest {

    /**
     * The installed and bootstrap environments are set through static calls. Clearing both after
     * each test keeps one test's setup from leaking into the next.
     */
    @AfterEach
    void uninstall() {
        EvaluationEnvironment.setEvaluationEnvironment(null);
        EvaluationEnvironment.setBootstrapEvaluationEnvironment(null);
    }

    @Test
    void configureWithOverridesInstallsTheCallersSettingsAndDefaultsElsewhere() {
        // Of these values, only the 42 is checked below: it is what the status service reports as
        // the evaluation timeout.
        SettingsProvider settings = () -> new PortableSailConfiguration(7, 42, 60, 80, 1.0, 100);
        MinimalEvaluationEnvironment.configureWithOverrides(settings);

        EvaluationEnvironment environment = EvaluationEnvironment.getEvaluationEnvironment();
        assertEquals("minimal", environment.getName());
        assertSame(settings, environment.getSettingsProvider());
        EvaluationStatusService service = environment.getEvaluationStatusService();
        assertInstanceOf(MinimalEvaluationStatusService.class, service);
        // The context is built with null metrics and startEvaluation is given a null second
        // argument, and an id still comes back for the timeout lookup.
        String esId = service.startEvaluation(new AppianScriptContextTop("user", false, new AppianBindingsTop(), null, Locale.US), null);
        assertEquals(42, service.getEvaluationTimeoutStatus(esId).getTimeoutSeconds());

        assertInstanceOf(MinimalLocalization.class, environment.getLocalization());
        assertInstanceOf(MinimalDateTimeFormatter.class, environment.getPortableDateTimeFormatter());
        assertSame(NoOpSafeTracer.INSTANCE, environment.getTracer());
        // configureWithOverrides also fills the bootstrap slot, and that environment shares the
        // installed one's thunk.
        assertSame(environment.getThunk(), EvaluationEnvironment.getBootstrapEvaluationEnvironment().getThunk());
    }

    @Test
    void buildWithOverridesLeavesTheInstalledEnvironmentAndBootstrapsTheChosenThunk() {
        MinimalEvaluationEnvironment.configure();
        EvaluationEnvironment installed = EvaluationEnvironment.getEvaluationEnvironment();
        // An anonymous Thunk with an empty body compiles, so Thunk declares no abstract methods.
        Thunk thunk = new Thunk() { };

        // Building has a side effect: the bootstrap slot now holds an environment named
        // bootstrapMinimal that carries this thunk, while the installed environment stays as it
        // was.
        EvaluationEnvironment built = MinimalEvaluationEnvironment.buildEvaluationEnvironmentWithOverrides(thunk);

        assertSame(installed, EvaluationEnvironment.getEvaluationEnvironment());
        assertNotSame(installed, built);
        assertSame(thunk, built.getThunk());
        assertEquals("bootstrapMinimal", EvaluationEnvironment.getBootstrapEvaluationEnvironment().getName());
        assertSame(thunk, EvaluationEnvironment.getBootstrapEvaluationEnvironment().getThunk());
    }
}
