// Stand-in for the host's API (Jira): a user of the host, read from its data file.
package com.atlassian.jira.user;

import java.util.Locale;

/**
 * Jira's ApplicationUser is an interface with no password getter and no public constructor; this
 * stub keeps and returns a password field.
 */
public class ApplicationUser {

    private final String key;
    private final String username;
    private final String displayName;
    private final String emailAddress;
    private final String password;
    private final Locale locale;
    private final boolean active;

    public ApplicationUser(String key, String username, String displayName, String emailAddress, String password, Locale locale, boolean active) {
        this.key = key;
        this.username = username;
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.password = password;
        this.locale = locale;
        this.active = active;
    }

    public String getKey() {
        return key;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isActive() {
        return active;
    }
}
