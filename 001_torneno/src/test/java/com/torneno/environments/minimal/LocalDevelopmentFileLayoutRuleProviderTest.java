/*
 * Lays out XML rule and folder files in a temporary directory and checks what the
 * local-development rule provider loads and how it answers lookups. It covers lookups by uuid, id
 * and content id, folder membership and parent chains, source files, replacing and removing rules,
 * and loading only system-rule files from the directories listed in the expressions path system
 * property.
 */
package com.torneno.environments.minimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.rule.Rule;
import com.torneno.environments.core.ExpressionPathParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalDevelopmentFileLayoutRuleProviderTest {

    @TempDir
    Path dir;

    /**
     * Parent directories are created first, so nested paths such as a/b/two.xml can be written.
     */
    private void write(String file, String xml) throws IOException {
        Path path = dir.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, xml);
    }

    @Test
    void loadsRulesAndFoldersBelowProvidedPath() throws IOException {
        write("top.xml", "<folder uuid=\"f1\"/>");
        write("a/sub.xml", "<folder uuid=\"f2\" parentUuid=\"f1\"/>");
        // The text inside the rule element is trimmed, so the definition reads "1 + 1"; contentId
        // 7 makes the rule findable by content id.
        write("a/one.xml", "<rule uuid=\"u1\" name=\"one\" contentId=\"7\" folderUuid=\"f1\">\n  1 + 1\n</rule>");
        write("a/b/two.xml", "<rule uuid=\"u2\" name=\"two\" folderUuid=\"f2\">\"x\"</rule>");
        // Skipped files: an unclosed element, a root element other than rule, a rule with no name,
        // and a file without the .xml extension; none of them is loaded, and loading does not
        // fail.
        write("bad.xml", "<rule uuid=\"u3\" name=\"three\">");
        write("note.xml", "<note uuid=\"u4\" name=\"four\"/>");
        write("nameless.xml", "<rule uuid=\"u5\">5</rule>");
        write("six.txt", "<rule uuid=\"u6\" name=\"six\">6</rule>");

        LocalDevelopmentFileLayoutRuleProvider provider = LocalDevelopmentFileLayoutRuleProvider.basedOnProvidedPath(dir);

        Rule one = provider.getRuleByUuid("u1");
        Rule two = provider.getRuleByUuid("u2");
        assertEquals("1 + 1", one.getDefinition());
        assertSame(one, provider.getRuleById(new Id("one")));
        assertSame(one, provider.getRuleByContentId(7L));
        assertEquals(new Id("two"), provider.getRuleId("u2"));
        assertNull(two.getContentId());
        for (String skipped : List.of("u3", "u4", "u5", "u6")) {
            assertNull(provider.getRuleByUuid(skipped), skipped);
        }
        // A folder's contents take in rules of nested folders: f1 holds one directly and two
        // through f2.
        assertEquals(Set.of(one, two), provider.getBundledAppsFolderContents("f1"));
        assertEquals(Set.of(two), provider.getBundledAppsFolderContents("f2"));
        // The chain runs from the rule's own folder outward to the top.
        assertEquals(List.of("f2", "f1"), provider.getParentFoldersUuidForRule(two));
        assertEquals(dir.resolve("a/b/two.xml").toFile(), provider.getRuleSourceByUuid("u2"));
        assertTrue(provider.isSystemRuleNotStoredInContent("u2"));
        assertTrue(provider.supportsRule(two));

        Rule uno = new Rule("u1", new Id("uno"), null, "f3", "2");
        // With true, an existing rule with the same uuid is kept, and the call changes nothing.
        provider.setRule(uno, true);
        assertSame(one, provider.getRuleByUuid("u1"));
        // With false, the rule is replaced: the old id, the content id 7 and the source file all
        // go, and the new rule no longer counts as a system rule not stored in content.
        provider.setRule(uno, false);
        assertSame(uno, provider.getRuleById(new Id("uno")));
        assertNull(provider.getRuleById(new Id("one")));
        assertNull(provider.getRuleByContentId(7L));
        assertNull(provider.getRuleSourceByUuid("u1"));
        assertFalse(provider.isSystemRuleNotStoredInContent("u1"));
        // Registers folder f3 under f2, which puts uno in f2's contents and lengthens its chain to
        // three folders.
        provider.setFolder("f3", "f2");
        assertEquals(List.of("f3", "f2", "f1"), provider.getParentFoldersUuidForRule(uno));
        assertEquals(Set.of(uno, two), provider.getBundledAppsFolderContents("f2"));

        // Removing by id also drops the rule's uuid entry, and other rules stay as they were.
        provider.removeRule(new Id("uno"));
        assertNull(provider.getRuleByUuid("u1"));
        assertFalse(provider.supportsRule(uno));
        assertSame(two, provider.getRuleById(new Id("two")));
    }

    @Test
    void loadsOnlySystemRuleFilesFromExpressionsPath() throws IOException {
        write("d1/SYSTEM_SYSRULES_a.xml", "<rule uuid=\"ua\" name=\"a\">1</rule>");
        write("d1/other.xml", "<rule uuid=\"uo\" name=\"o\">2</rule>");
        write("d2/x/y/SYSTEM_SYSRULES_b.xml", "<rule uuid=\"ub\" name=\"b\">3</rule>");
        write("d3/SYSTEM_SYSRULES_c.xml", "<rule uuid=\"uc\" name=\"c\">4</rule>");
        // The property lists directories separated by semicolons. Within them, only files whose
        // names start with SYSTEM_SYSRULES_ load, at any depth. d3 is not listed, so its rule
        // stays out.
        System.setProperty("appian.expressions.path", dir.resolve("d1") + ";" + dir.resolve("d2"));
        try {
            LocalDevelopmentFileLayoutRuleProvider provider = LocalDevelopmentFileLayoutRuleProvider.basedOnDeclaredGradleDependencies();
            assertNotNull(provider.getRuleByUuid("ua"));
            assertNotNull(provider.getRuleByUuid("ub"));
            assertNull(provider.getRuleByUuid("uo"));
            assertNull(provider.getRuleByUuid("uc"));
        } finally {
            // The property is cleared even if an assertion fails, after which the path parser
            // returns null.
            System.clearProperty("appian.expressions.path");
        }
        assertNull(ExpressionPathParser.parseExpressionsPathFromEnvironment());
    }
}
