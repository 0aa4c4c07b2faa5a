package com.torneno.environments.core;

import com.torneno.core.monitoring.ReevaluationMetrics;

/**
 * The reevaluation metrics of the minimal environment.
 */
public class DefaultReevaluationMetrics implements ReevaluationMetrics {
}
