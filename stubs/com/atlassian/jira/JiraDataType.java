// Stand-in for the host's API (Jira): the kind of value a JQL function returns.
package com.atlassian.jira;

public class JiraDataType {

    private final String name;

    public JiraDataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
