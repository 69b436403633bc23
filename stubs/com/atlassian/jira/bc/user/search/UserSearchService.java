// Stand-in for the host's API (Jira): finds users whose name, display name or e-mail starts with the query.
package com.atlassian.jira.bc.user.search;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserSearchService {

    private final UserManager userManager;

    public UserSearchService(UserManager userManager) {
        this.userManager = userManager;
    }

    public List<ApplicationUser> findUsers(String query, UserSearchParams params) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        List<ApplicationUser> found = new ArrayList<>();
        if (q.isEmpty() && !params.allowEmptyQuery) {
            return found;
        }
        for (ApplicationUser user : userManager.getAllUsers()) {
            boolean wanted = user.isActive() ? params.includeActive : params.includeInactive;
            // Only the start of each whole value counts here, while Jira also matches later words,
            // such as a surname in a display name.
            if (wanted && (starts(user.getUsername(), q) || starts(user.getDisplayName(), q) || starts(user.getEmailAddress(), q))
                    && (params.maxResults == null || found.size() < params.maxResults)) {
                found.add(user);
            }
        }
        return found;
    }

    public Iterable<ApplicationUser> findUsersByEmail(String email) {
        List<ApplicationUser> found = new ArrayList<>();
        for (ApplicationUser user : userManager.getAllUsers()) {
            if (user.getEmailAddress().equalsIgnoreCase(email)) {
                found.add(user);
            }
        }
        return found;
    }

    private static boolean starts(String value, String query) {
        return value != null && value.toLowerCase(Locale.ROOT).startsWith(query);
    }
}
