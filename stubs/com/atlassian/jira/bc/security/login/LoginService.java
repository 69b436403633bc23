// Stand-in for the host's API (Jira): checks a user's password from the host's data.
package com.atlassian.jira.bc.security.login;

import com.atlassian.jira.user.ApplicationUser;

public class LoginService {

    public LoginResult authenticate(ApplicationUser user, String password) {
        boolean ok = user != null && user.isActive() && user.getPassword().equals(password);
        return new LoginResult(ok ? LoginReason.OK : LoginReason.AUTHENTICATED_FAILED);
    }
}
