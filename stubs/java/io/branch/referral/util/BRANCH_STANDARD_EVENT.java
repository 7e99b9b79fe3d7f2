// Stand-in for Branch link attribution: the standard event names the code sends.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    LOGIN,
    SUBSCRIBE
}
