package com.torneno.core.evaluationstatus;

import com.torneno.core.expr.tracing.AllowedSailFrameworkStringTags;

/**
 * The kinds of endpoint an evaluation can serve. Each has the name it is logged and tagged under,
 * and the kind of uuid its object uuid is.
 */
public enum EvaluationType {
    /** an evaluation with no endpoint; its empty log name means it is not tagged */
    NONE("", UuidType.OBJECT),
    /** an interface, identified by its uuid */
    INTERFACE("interface", UuidType.INTERFACE),
    /** a record view, identified by its stub and the record instance it shows */
    RECORD_VIEW("recordView", UuidType.RECORD_TYPE),
    /** a running process, identified by its id */
    PROCESS("process", UuidType.PROCESS_MODEL),
    /** a task of a process, identified by its id and its process's id */
    TASK("task", UuidType.PROCESS_MODEL),
    /** a page of a portal, identified by the portal's name */
    PORTAL("portal", UuidType.PORTAL);

    private final String logName;
    private final UuidType uuidType;

    EvaluationType(String logName, UuidType uuidType) {
        this.logName = logName;
        this.uuidType = uuidType;
    }

    /**
     * @return the name the kind is logged and tagged under, empty for {@link #NONE}
     */
    public String getLogName() {
        return logName;
    }

    /**
     * @return the kind of object whose uuid identifies an endpoint of this kind
     */
    public UuidType getUuidType() {
        return uuidType;
    }

    /**
     * The kinds of object an endpoint's object uuid can identify, each with the span tag that
     * carries such a uuid.
     */
    public enum UuidType {
        OBJECT(AllowedSailFrameworkStringTags.objectUuid),
        INTERFACE(AllowedSailFrameworkStringTags.interfaceUuid),
        RECORD_TYPE(AllowedSailFrameworkStringTags.recordTypeUuid),
        PROCESS_MODEL(AllowedSailFrameworkStringTags.processModelUuid),
        PORTAL(AllowedSailFrameworkStringTags.portalUuid);

        private final AllowedSailFrameworkStringTags spanTag;

        UuidType(AllowedSailFrameworkStringTags spanTag) {
            this.spanTag = spanTag;
        }

        public AllowedSailFrameworkStringTags getSpanTag() {
            return spanTag;
        }
    }
}
