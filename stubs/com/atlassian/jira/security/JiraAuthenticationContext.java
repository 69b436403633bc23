// Stand-in for the host's API (Jira): the user logged in on the current request.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

public class JiraAuthenticationContext {

    private final ThreadLocal<ApplicationUser> user = new ThreadLocal<>();

    public ApplicationUser getUser() {
        return user.get();
    }

    public ApplicationUser getLoggedInUser() {
        return user.get();
    }

    public void setLoggedInUser(ApplicationUser loggedIn) {
        user.set(loggedIn);
    }
}
