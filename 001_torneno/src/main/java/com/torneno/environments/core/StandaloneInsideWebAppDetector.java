package com.torneno.environments.core;

/**
 * Tells the rule repository that it runs standalone, not inside a web application.
 */
public class StandaloneInsideWebAppDetector {
}
