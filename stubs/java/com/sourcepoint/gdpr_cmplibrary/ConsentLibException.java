// Stand-in for Sourcepoint's consent library: a failure of the consent service.
package com.sourcepoint.gdpr_cmplibrary;

public class ConsentLibException extends Exception {
    public ConsentLibException(String message) {
        super(message);
    }
}
