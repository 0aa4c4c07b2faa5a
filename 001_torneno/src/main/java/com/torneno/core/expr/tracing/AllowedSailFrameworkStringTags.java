package com.torneno.core.expr.tracing;

/**
 * The string span tags that evaluation status tracking sets. Each constant's name is the tag's
 * name.
 */
public enum AllowedSailFrameworkStringTags {
    /** the log name of the endpoint kind being evaluated */
    environment,
    recordViewStub,
    recordInstanceId,
    processId,
    taskId,
    portalName,
    /** the object uuid of an interface */
    interfaceUuid,
    /** the object uuid of a record view: its record type */
    recordTypeUuid,
    /** the object uuid of a process or a task: its process model */
    processModelUuid,
    /** the object uuid of a portal page: its portal */
    portalUuid,
    /** the object uuid of an evaluation with no endpoint */
    objectUuid
}
