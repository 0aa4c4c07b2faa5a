package com.torneno.environments.core;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.rule.Rule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rules and folders read from XML files below some folders, and any set in memory afterwards.
 * <p>
 * A rule file holds one {@code <rule uuid="..." name="..." contentId="..." folderUuid="...">}
 * element whose text, trimmed, is the rule's definition; contentId and folderUuid are optional.
 * A folder file holds one {@code <folder uuid="..." parentUuid="..."/>} element; parentUuid is
 * optional. Any other file, or one that does not parse, is skipped with a warning.
 */
public final class FileSystemRuleProvider {
    private static final Logger LOG = LoggerFactory.getLogger(FileSystemRuleProvider.class);
    private static final String ANY_FOLDER_PREFIX = "**/";

    private final Map<String, Rule> rulesByUuid = new HashMap<>();
    private final Map<Id, Rule> rulesById = new HashMap<>();
    private final Map<Long, Rule> rulesByContentId = new HashMap<>();
    /** The file each rule loaded from a file came from, by rule uuid. */
    private final Map<String, File> sourceFiles = new HashMap<>();
    /** Parent uuid by folder uuid; a top folder maps to null. */
    private final Map<String, String> parentByFolder = new HashMap<>();
    private int filesRead;
    private long loadNanos;

    private FileSystemRuleProvider() {
    }

    /**
     * Reads every file below each path whose path relative to that path matches the glob
     * (java.nio "glob:" syntax). A leading {@code **}{@code /} also matches files directly under the path.
     */
    public static FileSystemRuleProvider from(List<Path> paths, String glob) {
        FileSystemRuleProvider provider = new FileSystemRuleProvider();
        long start = System.nanoTime();
        DocumentBuilder builder = newDocumentBuilder();
        List<PathMatcher> matchers = new ArrayList<>();
        matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
        if (glob.startsWith(ANY_FOLDER_PREFIX)) {
            matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + glob.substring(ANY_FOLDER_PREFIX.length())));
        }
        for (Path root : paths) {
            for (Path file : matchingFiles(root, matchers)) {
                provider.load(builder, file);
            }
        }
        provider.loadNanos = System.nanoTime() - start;
        return provider;
    }

    private static DocumentBuilder newDocumentBuilder() {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Throws on fatal errors instead of printing them to standard error.
            builder.setErrorHandler(new DefaultHandler());
            return builder;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Path> matchingFiles(Path root, List<PathMatcher> matchers) {
        try (Stream<Path> files = Files.walk(root)) {
            return files
                .filter(Files::isRegularFile)
                .filter(file -> matchers.stream().anyMatch(m -> m.matches(root.relativize(file))))
                .sorted()
                .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(DocumentBuilder builder, Path file) {
        filesRead++;
        try {
            Element root = builder.parse(file.toFile()).getDocumentElement();
            String uuid = root.getAttribute("uuid");
            if ("rule".equals(root.getTagName()) && !uuid.isEmpty() && !root.getAttribute("name").isEmpty()) {
                String contentId = root.getAttribute("contentId");
                Rule rule = new Rule(uuid, new Id(root.getAttribute("name")),
                    contentId.isEmpty() ? null : Long.valueOf(contentId),
                    emptyToNull(root.getAttribute("folderUuid")),
                    root.getTextContent().trim());
                putRule(rule);
                sourceFiles.put(uuid, file.toFile());
            } else if ("folder".equals(root.getTagName()) && !uuid.isEmpty()) {
                parentByFolder.put(uuid, emptyToNull(root.getAttribute("parentUuid")));
            } else {
                LOG.warn("Skipping {}: it holds neither a <rule> with a uuid and a name nor a <folder> with a uuid", file);
            }
        } catch (Exception e) {
            LOG.warn("Skipping {}: it could not be read as a rule or folder file: {}", file, e.toString());
        }
    }

    private static String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
    }

    /** Stores the rule under its uuid, id and content id, in place of any rule with its uuid. */
    private void putRule(Rule rule) {
        Rule old = rulesByUuid.get(rule.getUuid());
        if (old != null) {
            unindex(old);
        }
        rulesByUuid.put(rule.getUuid(), rule);
        rulesById.put(rule.getId(), rule);
        if (rule.getContentId() != null) {
            rulesByContentId.put(rule.getContentId(), rule);
        }
    }

    private void unindex(Rule rule) {
        rulesByUuid.remove(rule.getUuid());
        rulesById.remove(rule.getId(), rule);
        if (rule.getContentId() != null) {
            rulesByContentId.remove(rule.getContentId(), rule);
        }
        sourceFiles.remove(rule.getUuid());
    }

    /**
     * @return the rules in the folder or in any folder below it
     */
    public synchronized Set<Rule> getBundledAppsFolderContents(String uuid) {
        Set<Rule> contents = new HashSet<>();
        for (Rule rule : rulesByUuid.values()) {
            if (folderChain(rule).contains(uuid)) {
                contents.add(rule);
            }
        }
        return contents;
    }

    /**
     * Holds the rule in place of any rule with its uuid, unless onlyIfAbsent and such a rule is
     * already held. A rule set here has no source file.
     */
    public synchronized void setRule(Rule rule, boolean onlyIfAbsent) {
        if (onlyIfAbsent && rulesByUuid.containsKey(rule.getUuid())) {
            return;
        }
        putRule(rule);
    }

    public synchronized void setFolder(String folderUuid, String parentUuid) {
        parentByFolder.put(folderUuid, parentUuid);
    }

    public synchronized void removeRule(Id id) {
        Rule rule = rulesById.get(id);
        if (rule != null) {
            unindex(rule);
        }
    }

    public synchronized Rule getRuleById(Id id) {
        return rulesById.get(id);
    }

    public synchronized Rule getRuleByContentId(Long id) {
        return rulesByContentId.get(id);
    }

    public synchronized Rule getRuleByUuid(String uuid) {
        return rulesByUuid.get(uuid);
    }

    public synchronized Id getRuleId(String uuid) {
        Rule rule = rulesByUuid.get(uuid);
        return rule == null ? null : rule.getId();
    }

    /**
     * Logs how many files were read and how long loading them took.
     */
    public synchronized void printPerformance() {
        LOG.info("Read {} rule and folder files in {} ms", filesRead, TimeUnit.NANOSECONDS.toMillis(loadNanos));
    }

    /**
     * @return whether the rule with this uuid was loaded from a file
     */
    public synchronized boolean isSystemRuleNotStoredInContent(String uuid) {
        return sourceFiles.containsKey(uuid);
    }

    /**
     * @return the file the rule was loaded from, or null if it was not loaded from a file
     */
    public synchronized File getRuleSourceByUuid(String uuid) {
        return sourceFiles.get(uuid);
    }

    /**
     * @return whether a rule with the rule's uuid is held
     */
    public synchronized boolean supportsRule(Rule rule) {
        return rulesByUuid.containsKey(rule.getUuid());
    }

    /**
     * @return the rule's folder and its ancestors, nearest first
     */
    public synchronized List<String> getParentFoldersUuidForRule(Rule rule) {
        return new ArrayList<>(folderChain(rule));
    }

    /** The rule's folder then its ancestors; a folder seen twice ends the chain. */
    private Set<String> folderChain(Rule rule) {
        Set<String> chain = new LinkedHashSet<>();
        for (String folder = rule.getFolderUuid(); folder != null && chain.add(folder); folder = parentByFolder.get(folder)) {
            // each step adds the folder and moves to its parent
        }
        return chain;
    }
}
