/*
 * Immutable holder for where a test runs: the constructor sets the class name, method name, source
 * file name and line once, and the getters read them back.
 */
package com.torneno.suiteapi.common;

/**
 * Where a test runs: its class name, method name, source filename and line.
 */
public final class Coverage {

    private final String testClass;
    private final String testMethod;
    private final String testFilename;
    /**
     * The constructor stores its arguments without checks, so null names and any line number,
     * including zero or negatives, pass through unchanged.
     */
    private final int testLine;

    public Coverage(final String testClass, final String testMethod, final String testFilename, final int testLine) {
        this.testClass = testClass;
        this.testMethod = testMethod;
        this.testFilename = testFilename;
        this.testLine = testLine;
    }

    public String getTestClass() {
        return testClass;
    }

    public String getTestMethod() {
        return testMethod;
    }

    public String getTestFilename() {
        return testFilename;
    }

    public int getTestLine() {
        return testLine;
    }
}
