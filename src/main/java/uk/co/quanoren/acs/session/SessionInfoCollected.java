/*
 * Successful session info outcome, with the external id read through the wrapped SessionInfo.
 */
package uk.co.quanoren.acs.session;

public class SessionInfoCollected implements GetSessionInfoTask.Result {
    private final SessionInfo sessionInfo;

    SessionInfoCollected(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    @Override
    public String getExternalId() {
        return sessionInfo.getExternalId();
    }
}
