// Stand-in for the host's API (Jira): lets a logged-in admin through, asks anyone else to log in.
package com.atlassian.sal.api.websudo;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebSudoManager {

    private final JiraAuthenticationContext authenticationContext;
    private final PermissionManager permissionManager;

    public WebSudoManager(JiraAuthenticationContext authenticationContext, PermissionManager permissionManager) {
        this.authenticationContext = authenticationContext;
        this.permissionManager = permissionManager;
    }

    public void willExecuteWebSudoRequest(HttpServletRequest request) throws WebSudoSessionException {
        // Passes on permission alone, with no recent password re-entry, which SAL's WebSudo
        // requires.
        if (!permissionManager.hasPermission(0, authenticationContext.getLoggedInUser())) {
            throw new WebSudoSessionException("WebSudo needs an administrator");
        }
    }

    public void enforceWebSudoProtection(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setHeader("WWW-Authenticate", "Basic realm=\"host\"");
    }
}
