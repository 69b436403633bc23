// Stand-in for the host's API (Jira): the host's issues, kept in memory.
package com.atlassian.jira.issue;

import java.util.LinkedHashMap;
import java.util.Map;

public class IssueManager {

    private final Map<String, MutableIssue> issues = new LinkedHashMap<>();

    public void add(MutableIssue issue) {
        issues.put(issue.getKey(), issue);
    }

    public void remove(Issue issue) {
        issues.remove(issue.getKey());
    }

    /**
     * Only current keys are kept here, so a moved issue's old key finds nothing, unlike Jira.
     */
    public MutableIssue getIssueObject(String key) {
        return issues.get(key);
    }

    public MutableIssue getIssueObject(Long id) {
        for (MutableIssue issue : issues.values()) {
            if (issue.getId().equals(id)) {
                return issue;
            }
        }
        return null;
    }

    public MutableIssue getIssueByCurrentKey(String key) {
        return issues.get(key);
    }
}
