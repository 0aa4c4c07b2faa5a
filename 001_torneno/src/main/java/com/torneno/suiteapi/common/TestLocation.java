package com.torneno.suiteapi.common;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents the location of a unit test. Because our unit tests often spread across multiple calls/threads/contexts,
 * there is an additional static component which allows the test location to "contextually" associated with the
 * unit test.
 */
public final class TestLocation {

    /**
     * Set to true when we're anywhere inside test code.
     */
    private static boolean isInTestCode = false;

    /**
     * Marks an unknown line number. toString omits the line when it equals this value, so passing
     * Integer.MIN_VALUE explicitly reads as unknown.
     */
    private static final int DEFAULT_LINE_NUMBER = Integer.MIN_VALUE;
    private static final String DEFAULT_TEST_NAME = "[no test class]";
    private static final String DEFAULT_TEST_METHOD_NAME = "[no test method]";

    /**
     * A single value shared by every thread, not one per thread. The most recent setCurrent call
     * from any thread wins.
     */
    private static final AtomicReference<TestLocation> currentTestLocation = new AtomicReference<>();

    /**
     * Whether the current test execution context is on a jenkins (CI) server, detected via the JENKINS_URL
     * system property.
     */
    private final static boolean isJenkins = System.getProperty("JENKINS_URL") != null;

    private final String testClass;
    private final String testMethod;
    private final String filename;
    private final int lineNumber;
    private final String modifier;
    private final String testClassSimple;

    private TestLocation(final Class testClass, final Method testMethod, final String filename, final int lineNumber, final String modifier) {
        // A null class leaves both names null, and getTestClassName then reports "[no test
        // class]".
        this.testClass = testClass != null ? testClass.getName() : null;
        this.testClassSimple = testClass != null ? testClass.getSimpleName() : null;
        this.testMethod = testMethod != null ? testMethod.getName() : null;
        this.filename = filename;
        this.lineNumber = lineNumber;
        this.modifier = modifier;
    }

    /**
     * Both class fields get the same string here, so a location built from names has its full
     * class name as its simple name. It is therefore never equal to one built from the Class
     * object of the same test.
     */
    private TestLocation(final String testClass, final String testMethod, final String filename, final int lineNumber, final String modifier) {
        this.testClass = testClass;
        this.testClassSimple = testClass;
        this.testMethod = testMethod;
        this.filename = filename;
        this.lineNumber = lineNumber;
        this.modifier = modifier;
    }
    
    /**
     * Used by modifier so that a copy keeps the simple class name of its source instead of the
     * full name.
     */
    private TestLocation(String testClass, String testClassSimple, String testMethod, String filename, int lineNumber,
            String modifier) {
        this.testClass = testClass;
        this.testClassSimple = testClassSimple;
        this.testMethod = testMethod;
        this.filename = filename;
        this.lineNumber = lineNumber;
        this.modifier = modifier;
    }

    /**
     * Creates a TestLocation with the provided testClass, filename and lineNumber.
     *
     * @param testClass the test class
     * @param filename the test filename
     * @param lineNumber the line number in the test filename
     * @return the test location for the specified test class, filename and line number
     */
    public static TestLocation of(final Class testClass, final String filename, final int lineNumber) {
        return new TestLocation(testClass, null, filename, lineNumber, null);
    }

    /**
     * Creates a TestLocation with the provided testClass and filename. This is used if the test class and filename
     * are known, but not the line number.
     *
     * @param testClass the test class
     * @param filename the test filename
     * @return the test location for the specified test class and filename
     */
    public static TestLocation of(final Class testClass, final String filename) {
        return new TestLocation(testClass, null, filename, DEFAULT_LINE_NUMBER, null);
    }

    /**
     * Creates a TestLocation with the provided testClass.
     *
     * @param testClass the test class
     * @return the test location for the specified test class
     */
    public static TestLocation of(final Class testClass) {
        return new TestLocation(testClass, null, null, DEFAULT_LINE_NUMBER, null);
    }

    /**
     * Creates a TestLocation with the provided testClass, testMethod, filename and lineNumber.
     *
     * @param testClass the test class
     * @param testMethod the test method
     * @param filename the test filename
     * @param lineNumber the line number in the test filename
     * @return the test location for the specified test class, test method, filename and line number
     */
    public static TestLocation of(final Class testClass, final Method testMethod, final String filename, final int lineNumber) {
        return new TestLocation(testClass, testMethod, filename, lineNumber, null);
    }

    /**
     * Creates a TestLocation from test class and test method names given as strings, plus filename, line number
     * and an optional modifier.
     *
     * @param testClass the test class name
     * @param method the test method name
     * @param filename the test filename
     * @param lineNumber the line number in the test filename
     * @param modifier the optional modifier
     * @return the test location built from the given values
     */
    public static TestLocation of(final String testClass, final String method, final String filename, final int lineNumber, final String modifier) {
        return new TestLocation(testClass, method, filename, lineNumber, modifier);
    }

    /**
     * Creates a TestLocation given a Coverage object and an optional modifier.
     *
     * @param coverage the coverage
     * @param modifier the modifier
     * @return the test location using all the fields from coverage with an additional optional modifier
     */
    public static TestLocation of(final Coverage coverage, final String modifier) {
        // Uses the name-based path, so the simple class name is the full name. A null coverage
        // throws NullPointerException here.
        return of(coverage.getTestClass(), coverage.getTestMethod(), coverage.getTestFilename(), coverage.getTestLine(), modifier);
    }

    /**
     * Creates a TestLocation given a Coverage object.
     *
     * @param coverage the coverage
     * @return the test location using all the fields from coverage
     */
    public static TestLocation of(final Coverage coverage) {
        return of(coverage, null);
    }

    /**
     * Creates a TestLocation when the test class, test method and filename are known, but not the line number.
     *
     * @param testClass the test class
     * @param method the test method
     * @param filename the test filename
     * @return the test location for the specified test class, test method and filename
     */
    public static TestLocation of(final Class testClass, final Method method, final String filename) {
        return new TestLocation(testClass, method, filename, DEFAULT_LINE_NUMBER, null);
    }

    /**
     * Creates a TestLocation when the test class and test method are known, but not the filename or line number.
     *
     * @param testClass the test class
     * @param method the test method
     * @return the test location for the specified test class and test method
     */
    public static TestLocation of(final Class testClass, final Method method) {
        return new TestLocation(testClass, method, null, DEFAULT_LINE_NUMBER, null);
    }

    /**
     * Creates a TestLocation for both a filename and a line number, using the test class and test method of the
     * current TestLocation, if one is set.
     *
     * @param filename the unit test filename
     * @param lineNumber the line number in the test
     * @return a TestLocation using the provided filename and lineNumber but with inherited testClass and testMethod info.
     */
    public static TestLocation of(final String filename, final int lineNumber) {
        // Only the class and method names are inherited, not the current modifier. The names go
        // through the name-based constructor, so the simple class name becomes the full name.
        final TestLocation currentTestLocation = getCurrent();
        return new TestLocation(
            currentTestLocation != null ? currentTestLocation.testClass : null,
            currentTestLocation != null ? currentTestLocation.testMethod : null,
            filename, lineNumber, null);
    }

    /**
     * Creates a TestLocation for a filename, using the test class and test method of the current TestLocation,
     * if one is set.
     *
     * @param filename the unit test filename
     * @return a TestLocation using the provided filename, but with inherited testClass and testMethod info.
     */
    public static TestLocation of(final String filename) {
        // Same inheritance as the filename-and-line variant. With no current location, class and
        // method stay null and print as the bracketed defaults.
        final TestLocation currentTestLocation = getCurrent();

        final String testClass = currentTestLocation != null ?
            currentTestLocation.testClass : null;

        final String testMethod = currentTestLocation != null ?
            currentTestLocation.testMethod : null;

        return new TestLocation(testClass,
            testMethod,
            filename, DEFAULT_LINE_NUMBER, null);
    }

    /**
     * Creates a TestLocation containing a copy of this test location, but with the modifier set to ".before".
     *
     * @return a new TestLocation with the ".before" modifier
     */
    public TestLocation before() {
        return modifier(".before");
    }

    /**
     * Creates a TestLocation containing a copy of this test location, but with the modifier set to ".after".
     *
     * @return a new TestLocation with the ".after" modifier
     */
    public TestLocation after() {
        return modifier(".after");
    }

    /**
     * Creates a TestLocation containing a copy of this test location, but with the modifier set to
     * ".before.listener". Falls back to {@link #before()} if the listener is null or empty.
     *
     * @param listener the listener name to use in the modifier
     * @return a new TestLocation containing a copy of this test location but with the ".before.listener" modifier
     */
    public TestLocation before(final String listener) {
        // Null and "" both fall back to the plain ".before" modifier. For example, "x" gives
        // ".before.x".
        return listener == null || listener.length() == 0 ? before() : modifier(".before." + listener);
    }

    /**
     * Creates a TestLocation containing a copy of this test location, but with the modifier set to
     * ".after.listener". Falls back to {@link #after()} if the listener is null or empty.
     *
     * @param listener the listener name to use in the modifier
     * @return a new TestLocation containing a copy of this test location but with the ".after.listener" modifier
     */
    public TestLocation after(final String listener) {
        // Null and "" both fall back to the plain ".after" modifier. For example, "x" gives
        // ".after.x".
        return listener == null || listener.length() == 0 ? after() : modifier(".after." + listener);
    }

    /**
     * Creates a TestLocation containing a copy of this test location, but with the given modifier. The line number
     * is not carried over.
     *
     * @param modifier the modifier to copy to the new test location
     * @return a new TestLocation with the specified modifier.
     */
    public TestLocation modifier(final String modifier) {
        // The line number is reset to the unknown marker on purpose, while the simple class name
        // is kept as it is. The result keeps class, method and filename and replaces any earlier
        // modifier rather than adding to it.
        return new TestLocation(testClass, testClassSimple, testMethod, filename, DEFAULT_LINE_NUMBER, modifier);
    }

    /**
     * Gets the current TestLocation, or null if no TestLocation has been set.
     *
     * @return the current TestLocation or null if none exists
     */
    public static TestLocation getCurrent() {
        return currentTestLocation.get();
    }

    /**
     * Returns true if we're inside test code.
     */
    public static boolean isInTestCode() {
        return isInTestCode;
    }

    public static void setInTestCode(boolean b) {
        isInTestCode = b;
    }

    /**
     * Sets the current TestLocation to the requested test location and returns the previous one. Also publishes
     * it in the "test.location" system property.
     *
     * @param testLocation the test location to set
     * @return the previous TestLocation, or null if setting failed
     */
    public static TestLocation setCurrent(final TestLocation testLocation) {
        // The system property is written before the reference is swapped. If writing it throws,
        // the current location is left unchanged.
        try {
            // Clearing the location publishes "[no test class]" rather than removing the property.
            if (testLocation == null)
                System.setProperty("test.location", DEFAULT_TEST_NAME);
            else
                System.setProperty("test.location", testLocation.toString());

            return currentTestLocation.getAndSet(testLocation);
        } catch (final Exception e) {
        }
        // Reached only when an exception was swallowed. A null return therefore means either
        // failure or that no location was set before.
        return null;
    }

    /**
     * Gets the Test Class name for this test location. If not specified, this default to [no test class].
     *
     * @return the test class name
     */
    public String getTestClassName() {
        // Only the class name gets a default here. Filename may still be null and line number may
        // be the unknown marker.
        return testClass != null ? testClass : DEFAULT_TEST_NAME;
    }


    /**
     * Gets the Test Method name for this test location. If not specified, this default to [no test method].
     *
     * @return the test method name
     */
    public String getTestMethodName() {
        final String testMethodName = testMethod != null ? testMethod : DEFAULT_TEST_METHOD_NAME;
        // The modifier is appended directly to the method name. For example, "testFoo" with
        // ".before" gives "testFoo.before", and no method with ".after" gives "[no test
        // method].after". An empty modifier adds nothing.
        return modifier != null && modifier.length() > 0 ? testMethodName + modifier : testMethodName;
    }

    /**
     * Gets the filename for this test location.
     *
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Gets the line number for this test location.
     *
     * @return the line number
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Returns whether the current test execution context is associated with a Jenkins server.
     *
     * @return true if the current test execution context is on a jenkins (CI) server
     */
    public static boolean isRunningOnContinuousIntegrationServer() {
        return isJenkins;
    }

    @Override
    public String toString() {
        // Example: class "a.FooTest", method "testBar", file "FooTest.java" and line 42 give
        // "a.FooTest.testBar (FooTest.java:42)". With no line this is "a.FooTest.testBar
        // (FooTest.java)". With no filename the parenthesised part is left out.
        final StringBuilder sb = new StringBuilder();
        final String className = getTestClassName();
        sb.append(className);
        final String testMethodName = getTestMethodName();
        if (testMethodName != null) {
            sb.append('.').append(testMethodName);
        }
        if (filename != null) {
            sb.append(" (").append(filename);
            if (lineNumber != DEFAULT_LINE_NUMBER) {
                sb.append(':').append(lineNumber);
            }
            sb.append(")");
        }
        return sb.toString();
    }

	@Override
	public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      TestLocation that = (TestLocation) o;
      // All six fields take part, including the simple class name, the modifier and the line
      // number. So ".before" and ".after" copies of one location are never equal.
      return lineNumber == that.lineNumber && Objects.equals(testClass, that.testClass) && Objects
          .equals(testClassSimple, that.testClassSimple) && Objects
          .equals(testMethod, that.testMethod) && Objects.equals(filename, that.filename) && Objects
          .equals(modifier, that.modifier);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, keeping the two consistent.
		return Objects.hash(testClass, testClassSimple, testMethod, filename, lineNumber, modifier);
	}
}
