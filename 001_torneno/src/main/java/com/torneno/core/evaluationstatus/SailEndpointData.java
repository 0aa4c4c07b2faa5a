package com.torneno.core.evaluationstatus;

/**
 * What a caller says of the endpoint an evaluation serves: its kind and whichever of its
 * identifiers apply; the others are null.
 */
public class SailEndpointData {

    private final EvaluationType evaluationType;
    private final String objectUuid;
    private final String recordViewStub;
    private final String recordInstanceId;
    private final String processId;
    private final String taskId;
    private final String portalName;

    /**
     * @param evaluationType   the kind of endpoint
     * @param objectUuid       the uuid of the endpoint's object, of the kind its evaluation type's
     *                         uuid type names
     * @param recordViewStub   the stub of a record view
     * @param recordInstanceId the id of the record a record view shows
     * @param processId        the id of a process
     * @param taskId           the id of a task
     * @param portalName       the name of a portal
     */
    public SailEndpointData(EvaluationType evaluationType, String objectUuid, String recordViewStub, String recordInstanceId,
                            String processId, String taskId, String portalName) {
        this.evaluationType = evaluationType;
        this.objectUuid = objectUuid;
        this.recordViewStub = recordViewStub;
        this.recordInstanceId = recordInstanceId;
        this.processId = processId;
        this.taskId = taskId;
        this.portalName = portalName;
    }

    public EvaluationType getEvaluationType() {
        return evaluationType;
    }

    public String getObjectUuid() {
        return objectUuid;
    }

    public String getRecordViewStub() {
        return recordViewStub;
    }

    public String getRecordInstanceId() {
        return recordInstanceId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPortalName() {
        return portalName;
    }
}
