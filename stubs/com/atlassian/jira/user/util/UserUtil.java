// Stand-in for the host's API (Jira): user look-up by name.
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

public class UserUtil {

    private final UserManager userManager;

    public UserUtil(UserManager userManager) {
        this.userManager = userManager;
    }

    public ApplicationUser getUserByName(String username) {
        return userManager.getUserByName(username);
    }
}
