package com.torneno.core.expr.rule;

import com.torneno.core.expr.Id;

/**
 * A rule: an expression definition with its uuid, its id (name), an optional content id and the
 * uuid of the folder that holds it, if any.
 */
public class Rule {

    private final String uuid;
    private final Id id;
    private final Long contentId;
    private final String folderUuid;
    private final String definition;

    /**
     * @param uuid       the rule's uuid
     * @param id         the rule's id, that is its name
     * @param contentId  the rule's content id, or null if it has none
     * @param folderUuid the uuid of the folder holding the rule, or null if it is in no folder
     * @param definition the rule's expression
     */
    public Rule(final String uuid, final Id id, final Long contentId, final String folderUuid, final String definition) {
        this.uuid = uuid;
        this.id = id;
        this.contentId = contentId;
        this.folderUuid = folderUuid;
        this.definition = definition;
    }

    public String getUuid() {
        return uuid;
    }

    public Id getId() {
        return id;
    }

    public Long getContentId() {
        return contentId;
    }

    public String getFolderUuid() {
        return folderUuid;
    }

    public String getDefinition() {
        return definition;
    }
}
