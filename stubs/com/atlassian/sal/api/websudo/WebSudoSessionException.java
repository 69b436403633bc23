// Stand-in for the host's API (Jira): thrown when a request lacks WebSudo.
package com.atlassian.sal.api.websudo;

public class WebSudoSessionException extends RuntimeException {
    public WebSudoSessionException(String message) {
        super(message);
    }
}
