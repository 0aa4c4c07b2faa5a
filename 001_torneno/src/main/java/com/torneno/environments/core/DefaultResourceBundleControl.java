package com.torneno.environments.core;

import java.util.ResourceBundle;

/**
 * The resource bundle control of the minimal environment: the JDK's default lookup.
 */
public class DefaultResourceBundleControl extends ResourceBundle.Control {
}
