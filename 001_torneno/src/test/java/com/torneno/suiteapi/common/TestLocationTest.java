/*
 * Checks TestLocation, which renders a class, method, file, line and optional modifier as text.
 * The current location is held globally and mirrored into the test.location system property, along
 * with an in-test-code flag. Locations can be built from classes, from names or from a Coverage
 * record. Which route was used affects equality but not the printed form.
 */
package com.torneno.suiteapi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TestLocationTest {

    /**
     * TestLocation's current location, the system property and the flag are global, so each test
     * saves them first and puts them back afterward.
     */
    private TestLocation savedCurrent;
    private String savedProperty;
    private boolean savedInTestCode;

    @BeforeEach
    void save() {
        savedCurrent = TestLocation.getCurrent();
        savedProperty = System.getProperty("test.location");
        savedInTestCode = TestLocation.isInTestCode();
    }

    @AfterEach
    void restore() {
        TestLocation.setCurrent(savedCurrent);
        if (savedProperty == null) {
            // System.setProperty rejects a null value, so a property that was absent has to be
            // cleared instead.
            System.clearProperty("test.location");
        } else {
            System.setProperty("test.location", savedProperty);
        }
        TestLocation.setInTestCode(savedInTestCode);
    }

    @Test
    void currentLocationFromCoverageIsPublishedAndInherited() {
        TestLocation location = TestLocation.of(new Coverage("a.FooTest", "testBar", "FooTest.java", 42));
        // The form is class.method followed by the file and line in parentheses.
        assertEquals("a.FooTest.testBar (FooTest.java:42)", location.toString());
        assertEquals("a.FooTest.testBar.after (FooTest.java:42)",
                TestLocation.of(new Coverage("a.FooTest", "testBar", "FooTest.java", 42), ".after").toString());

        TestLocation.setCurrent(null);
        // setCurrent returns the previous location, null here because it was just cleared.
        assertNull(TestLocation.setCurrent(location));
        assertEquals(location, TestLocation.getCurrent());
        assertEquals("a.FooTest.testBar (FooTest.java:42)", System.getProperty("test.location"));
        // The file-only factories take their class and method from the current location.
        assertEquals("a.FooTest.testBar (Other.java:7)", TestLocation.of("Other.java", 7).toString());
        assertEquals("a.FooTest.testBar (Other.java)", TestLocation.of("Other.java").toString());

        assertEquals(location, TestLocation.setCurrent(null));
        assertNull(TestLocation.getCurrent());
        // With no current location, the property falls back to the no-class placeholder.
        assertEquals("[no test class]", System.getProperty("test.location"));
        assertEquals("[no test class].[no test method] (f)", TestLocation.of("f").toString());

        TestLocation.setInTestCode(true);
        assertTrue(TestLocation.isInTestCode());
        TestLocation.setInTestCode(false);
        assertFalse(TestLocation.isInTestCode());
    }

    @Test
    void toStringFormsAndModifierRules() throws Exception {
        Method method = TestLocationTest.class.getDeclaredMethod("toStringFormsAndModifierRules");
        TestLocation location = TestLocation.of(TestLocationTest.class, method, "T.java", 9);
        String prefix = TestLocationTest.class.getName() + "." + method.getName();

        // before() and after() print the file but drop the line number.
        assertEquals(prefix + ".before (T.java)", location.before().toString());
        assertEquals(prefix + ".after (T.java)", location.after().toString());
        assertEquals(prefix + ".before.x (T.java)", location.before("x").toString());
        assertEquals(prefix + ".after.x (T.java)", location.after("x").toString());
        // An empty or null modifier means the same as none.
        assertEquals(location.before(), location.before(""));
        assertEquals(location.after(), location.after(null));
        // before() replaces an existing modifier rather than appending to it.
        assertEquals(location.after(), location.modifier(".m").after());
        assertNotEquals(location.before(), location.after());
        // modifier(null) and modifier("") also drop the line, leaving only the file.
        assertEquals(TestLocation.of(TestLocationTest.class, method, "T.java"), location.modifier(null));
        assertEquals(prefix + " (T.java)", location.modifier("").toString());

        String cls = TestLocationTest.class.getName();
        assertEquals(cls + ".[no test method]", TestLocation.of(TestLocationTest.class).toString());
        assertEquals(cls + ".[no test method] (F.java:5)", TestLocation.of(TestLocationTest.class, "F.java", 5).toString());
        assertEquals(cls + ".[no test method] (F.java)", TestLocation.of(TestLocationTest.class, "F.java").toString());
        assertEquals(prefix, TestLocation.of(TestLocationTest.class, method).toString());
        // A null class prints the placeholders for both class and method.
        assertEquals("[no test class].[no test method].after", TestLocation.of((Class) null).after().toString());
    }

    @Test
    void locationFromNamesDiffersFromOneFromClasses() throws Exception {
        Method method = TestLocationTest.class.getDeclaredMethod("locationFromNamesDiffersFromOneFromClasses");
        TestLocation fromClasses = TestLocation.of(TestLocationTest.class, method, "T.java", 3);
        TestLocation fromNames = TestLocation.of(TestLocationTest.class.getName(), method.getName(), "T.java", 3, null);
        TestLocation fromCoverage = TestLocation.of(new Coverage(TestLocationTest.class.getName(), method.getName(), "T.java", 3));

        assertEquals(fromClasses.toString(), fromNames.toString());
        // These two print identically but are not equal: one was built from classes, the other
        // from names. A name-based location equals one from Coverage, hash codes included.
        assertNotEquals(fromClasses, fromNames);
        assertEquals(fromNames, fromCoverage);
        assertEquals(fromNames.hashCode(), fromCoverage.hashCode());
        // The line number takes part in equality.
        assertNotEquals(fromNames, TestLocation.of(TestLocationTest.class.getName(), method.getName(), "T.java", 4, null));
    }
}
