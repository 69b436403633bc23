// Stand-in for the host's API (Jira): an issue type, status or priority.
package com.atlassian.jira.issue;

public class IssueConstant {

    private final String id;
    private final String name;
    private final String iconUrl;

    public IssueConstant(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the name untranslated, while Jira gives it in the user's language.
     */
    public String getNameTranslation() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCompleteIconUrl() {
        return iconUrl;
    }
}
