// Stand-in for the host's API (Jira): why a log-in passed or failed.
package com.atlassian.jira.bc.security.login;

public enum LoginReason {
    OK,
    AUTHENTICATED_FAILED
}
