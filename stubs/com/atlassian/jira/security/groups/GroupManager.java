// Stand-in for the host's API (Jira): group membership, by user name.
package com.atlassian.jira.security.groups;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * addUserToGroup takes names here, not user and group objects as in Jira, and it creates the group
 * the first time the group is named.
 */
public class GroupManager {

    private final Map<String, Set<String>> members = new LinkedHashMap<>();

    public void addUserToGroup(String username, String group) {
        members.computeIfAbsent(group, g -> new LinkedHashSet<>()).add(username);
    }

    public Collection<String> getGroupNamesForUser(String username) {
        List<String> groups = new ArrayList<>();
        members.forEach((group, users) -> {
            if (users.contains(username)) {
                groups.add(group);
            }
        });
        return groups;
    }
}
