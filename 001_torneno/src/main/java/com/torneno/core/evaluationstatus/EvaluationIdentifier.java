package com.torneno.core.evaluationstatus;

/**
 * The endpoint an evaluation serves, as its status records it: a copy of the caller's
 * {@link SailEndpointData}.
 */
public final class EvaluationIdentifier {

    private final EvaluationType evaluationType;
    private final String objectUuid;
    private final String recordViewStub;
    private final String recordInstanceId;
    private final String processId;
    private final String taskId;
    private final String portalName;

    private EvaluationIdentifier(EvaluationType evaluationType, String objectUuid, String recordViewStub, String recordInstanceId,
                                 String processId, String taskId, String portalName) {
        this.evaluationType = evaluationType;
        this.objectUuid = objectUuid;
        this.recordViewStub = recordViewStub;
        this.recordInstanceId = recordInstanceId;
        this.processId = processId;
        this.taskId = taskId;
        this.portalName = portalName;
    }

    /**
     * @param sailEndpointData the caller's endpoint data, or null
     * @return a copy of it; for null, an identifier with every field, the type included, null
     */
    public static EvaluationIdentifier from(SailEndpointData sailEndpointData) {
        if (sailEndpointData == null) {
            return new EvaluationIdentifier(null, null, null, null, null, null, null);
        }
        return new EvaluationIdentifier(
                sailEndpointData.getEvaluationType(),
                sailEndpointData.getObjectUuid(),
                sailEndpointData.getRecordViewStub(),
                sailEndpointData.getRecordInstanceId(),
                sailEndpointData.getProcessId(),
                sailEndpointData.getTaskId(),
                sailEndpointData.getPortalName());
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
