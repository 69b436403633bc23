// Stand-in for the host's API (Jira): the host's users, by key and by name.
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * add has no counterpart in Jira's UserManager; a user with the same key replaces the earlier one.
 */
public class UserManager {

    private final Map<String, ApplicationUser> users = new LinkedHashMap<>();

    public void add(ApplicationUser user) {
        users.put(user.getKey(), user);
    }

    public ApplicationUser getUserByKey(String key) {
        return key == null ? null : users.get(key);
    }

    public ApplicationUser getUserByName(String username) {
        for (ApplicationUser user : users.values()) {
            if (user.getUsername().equalsIgnoreCase(String.valueOf(username))) {
                return user;
            }
        }
        return null;
    }

    public Collection<ApplicationUser> getAllUsers() {
        return users.values();
    }
}
