// Stand-in for Branch link attribution: an error reported to a session callback.
package io.branch.referral;

public class BranchError {
    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
