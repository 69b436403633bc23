// Stand-in for the host's API (Jira): the type of a custom field, by its module key.
package com.atlassian.jira.issue.customfields;

public class CustomFieldType {

    private final String key;

    public CustomFieldType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
