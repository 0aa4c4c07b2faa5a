/*
 * Loads rules from local directory trees by building one FileSystemRuleProvider from a list of
 * root paths and a glob, then forwarding each RuleSourceFileProvider and CacheRuleProvider call to
 * it unchanged. The public factories choose the roots and glob. Parsed expression paths get all
 * SYSTEM_SYSRULES files, and a caller-given path gets every XML file. When no expression path is
 * parsed, callers get a shared provider rooted at the appian-libraries directory and limited to
 * sysrule files under src/appianApp. That shared provider is built once, on first use, through a
 * nested holder class.
 */
package com.torneno.environments.minimal;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.CacheRuleProvider;
import com.torneno.core.expr.portable.environment.RuleSourceFileProvider;
import com.torneno.core.expr.rule.Rule;
import com.torneno.environments.core.ExpressionPathParser;
import com.torneno.environments.core.FileSystemRuleProvider;
import com.torneno.logging.LazyString;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to load rules from local directory structures.
 */
public class LocalDevelopmentFileLayoutRuleProvider implements RuleSourceFileProvider, CacheRuleProvider {
    private static final Logger LOG = LoggerFactory.getLogger(LocalDevelopmentFileLayoutRuleProvider.class);
    /**
     * Used by basedOnProvidedPath; matches XML files at any depth below the given root.
     */
    private static final String ALL_XML_FILES_GLOB = "**/*.xml";
    /**
     * Select all system sysrule files in the directory structure used by {@link ExpressionPathParser}.
     */
    private static final String ALL_SYSTEM_SYSRULES_GLOB = "**/SYSTEM_SYSRULES_*.xml";
    /**
     * Select system sysrule files contained in {@code appianApp}.
     */
    private static final String APPIAN_APP_SYSTEM_SYSRULES_GLOB = "**/src/appianApp/**/SYSTEM_SYSRULES_*.xml";

    /**
     * Holds all loaded rules and cache state; every public method here delegates to it.
     */
    private final FileSystemRuleProvider ruleProvider;

    private static LocalDevelopmentFileLayoutRuleProvider allOfAppianLibrariesAsSingleAppProvider() {
        String explicitAppianLibrariesPath = System.getProperty("AE_APPIAN_LIBRARIES");
        // The split regex matches only the slash that ends "appian-libraries/", and element 0
        // keeps the text before it. For example, "/home/u/appian-libraries/mod/sub" becomes
        // "/home/u/appian-libraries". A working directory without that segment followed by a slash
        // is kept whole.
        if (explicitAppianLibrariesPath == null) {
            // Fall back to the part of the working directory up to "appian-libraries"
            explicitAppianLibrariesPath = System.getProperty("user.dir").split("/(?<=appian-libraries/)")[0];
        }

        Path path = Paths.get(explicitAppianLibrariesPath);
        // One root with the narrow appianApp glob, so only sysrule files under src/appianApp
        // directories are selected.
        return new LocalDevelopmentFileLayoutRuleProvider(List.of(path), APPIAN_APP_SYSTEM_SYSRULES_GLOB);
    }

    /**
     * This factory creates a provider using expression paths parsed by {@link ExpressionPathParser}.
     */
    public static LocalDevelopmentFileLayoutRuleProvider basedOnDeclaredGradleDependencies() {
        // A null result means no expression path was configured. Each such call logs a warning and
        // returns the same shared fallback instance instead of scanning anew.
        List<Path> paths = ExpressionPathParser.parseExpressionsPathFromEnvironment();
        if (paths == null) {
            LOG.warn("Using GLOBAL expression path because `appian.expressions.path` is not provided");
            return AllOfAppianLibrariesAsSingleAppProviderHolder.getProvider();
        }

        // LazyString defers the joining until the logger formats the message. One form joins paths
        // with newlines for reading; the other joins with semicolons so it can be pasted as a
        // single path list.
        LazyString debugPathInfo = LazyString.lazyString(() -> paths
            .stream()
            .map(Path::toString)
            .collect(Collectors.joining("\n")));

        LazyString intelliJPath = LazyString.lazyString(() -> paths
            .stream()
            .map(Path::toString)
            .collect(Collectors.joining(";")));

        LOG.warn("Using LOCAL expressions path:\n{}\n\nCopy and paste this path for IntelliJ test runs:\n{}", debugPathInfo, intelliJPath);

        return new LocalDevelopmentFileLayoutRuleProvider(paths, ALL_SYSTEM_SYSRULES_GLOB);
    }

    /**
     * This factory creates a provider using some human-provided path.
     */
    public static LocalDevelopmentFileLayoutRuleProvider basedOnProvidedPath(Path path) {
        return new LocalDevelopmentFileLayoutRuleProvider(List.of(path), ALL_XML_FILES_GLOB);
    }

    /**
     * Private, so instances come only from the factories. FileSystemRuleProvider.from receives the
     * roots and glob and does the actual file selection.
     */
    private LocalDevelopmentFileLayoutRuleProvider(List<Path> paths, String pattern) {
        this.ruleProvider = FileSystemRuleProvider.from(paths, pattern);
    }

    public Set<Rule> getBundledAppsFolderContents(String uuid) {
        return ruleProvider.getBundledAppsFolderContents(uuid);
    }

    public void setRule(Rule rule, boolean onlyIfAbsent) {
        ruleProvider.setRule(rule, onlyIfAbsent);
    }

    public void setFolder(String folderUuid, String parentUuid) {
        ruleProvider.setFolder(folderUuid, parentUuid);
    }

    public void removeRule(Id id) {
        ruleProvider.removeRule(id);
    }

    public Rule getRuleById(Id id) {
        return ruleProvider.getRuleById(id);
    }

    public Rule getRuleByContentId(Long id) {
        return ruleProvider.getRuleByContentId(id);
    }

    public Rule getRuleByUuid(String uuid) {
        return ruleProvider.getRuleByUuid(uuid);
    }

    public Id getRuleId(String uuid) {
        return ruleProvider.getRuleId(uuid);
    }

    public void printPerformance() {
        ruleProvider.printPerformance();
    }

    public boolean isSystemRuleNotStoredInContent(String uuid) {
        return ruleProvider.isSystemRuleNotStoredInContent(uuid);
    }

    public File getRuleSourceByUuid(String uuid) {
        return ruleProvider.getRuleSourceByUuid(uuid);
    }

    public boolean supportsRule(Rule rule) {
        return ruleProvider.supportsRule(rule);
    }

    public List<String> getParentFoldersUuidForRule(Rule rule) {
        return ruleProvider.getParentFoldersUuidForRule(rule);
    }

    /**
     * Initialization-on-demand holder idiom. Only initializes the provider when the getter is called.
     */
    private static final class AllOfAppianLibrariesAsSingleAppProviderHolder {
        /**
         * The JVM initializes this class, and so this field, once, on the first getProvider call.
         * Every fallback caller therefore shares one provider and its cache, and the system
         * properties are read only at that first call.
         */
        private static final LocalDevelopmentFileLayoutRuleProvider provider = LocalDevelopmentFileLayoutRuleProvider.allOfAppianLibrariesAsSingleAppProvider();

        private static LocalDevelopmentFileLayoutRuleProvider getProvider() {
            return provider;
        }
    }

}
