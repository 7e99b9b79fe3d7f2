// Stand-in for Sourcepoint's consent library: the consent a user gave.
package com.sourcepoint.gdpr_cmplibrary;

import java.util.ArrayList;

public class GDPRUserConsent {
    public final ArrayList<String> acceptedVendors;

    GDPRUserConsent(ArrayList<String> acceptedVendors) {
        this.acceptedVendors = acceptedVendors;
    }
}
