// Stand-in for the host's API (Jira): each user's locale.
package com.atlassian.jira.config;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Locale;

public class LocaleManager {

    public Locale getLocaleFor(ApplicationUser user) {
        return user == null ? Locale.getDefault() : user.getLocale();
    }
}
