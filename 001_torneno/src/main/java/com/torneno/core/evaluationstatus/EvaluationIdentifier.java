package com.torneno.core.evaluationstatus;

/**
 * The endpoint an evaluation serves, as its status records it: a copy of the caller's
 * {@link SailEndpointData}.
 */
public final class EvaluationIdentifier extends SailEndpointData {

    private EvaluationIdentifier(EvaluationType evaluationType, String objectUuid, String recordViewStub, String recordInstanceId,
                                 String processId, String taskId, String portalName) {
        super(evaluationType, objectUuid, recordViewStub, recordInstanceId, processId, taskId, portalName);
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
}
