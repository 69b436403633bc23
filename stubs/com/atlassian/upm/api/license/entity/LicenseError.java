// Stand-in for the host's API (Jira): why a licence is not valid.
package com.atlassian.upm.api.license.entity;

public enum LicenseError {
    EXPIRED, TYPE_MISMATCH, USER_MISMATCH, VERSION_MISMATCH, EDITION_MISMATCH, ROLE_EXCEEDED, ROLE_UNDEFINED
}
