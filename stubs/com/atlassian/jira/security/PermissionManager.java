// Stand-in for the host's API (Jira): global permissions; 0 (administer) belongs to the admin group.
package com.atlassian.jira.security;

import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

public class PermissionManager {

    public static final String ADMIN_GROUP = "jira-administrators";

    private final GroupManager groupManager;

    public PermissionManager(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    public boolean hasPermission(int permission, ApplicationUser user) {
        // Any permission but 0 is refused here.
        return user != null && permission == 0 && groupManager.getGroupNamesForUser(user.getUsername()).contains(ADMIN_GROUP);
    }
}
