package com.torneno.environments.core;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Reads the expressions path: the folders to load rules from, given in the system property
 * {@code appian.expressions.path} and separated by ';'.
 */
public final class ExpressionPathParser {

    private static final String EXPRESSIONS_PATH_PROPERTY = "appian.expressions.path";
    private static final String SEPARATOR = ";";

    /**
     * Static methods only.
     */
    private ExpressionPathParser() {
    }

    /**
     * @return the paths in the system property, read at each call, or null when it is not set
     */
    public static List<Path> parseExpressionsPathFromEnvironment() {
        String expressionsPath = System.getProperty(EXPRESSIONS_PATH_PROPERTY);
        if (expressionsPath == null) {
            return null;
        }
        return Stream.of(expressionsPath.split(SEPARATOR))
            .map(Paths::get)
            .collect(Collectors.toList());
    }
}
