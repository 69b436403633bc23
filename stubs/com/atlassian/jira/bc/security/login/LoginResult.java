// Stand-in for the host's API (Jira): the outcome of a log-in.
package com.atlassian.jira.bc.security.login;

public class LoginResult {

    private final LoginReason reason;

    public LoginResult(LoginReason reason) {
        this.reason = reason;
    }

    public LoginReason getReason() {
        return reason;
    }
}
