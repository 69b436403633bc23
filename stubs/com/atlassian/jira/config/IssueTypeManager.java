// Stand-in for the host's API (Jira): issue types by id.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

public class IssueTypeManager {

    private final ConstantsManager constantsManager;

    public IssueTypeManager(ConstantsManager constantsManager) {
        this.constantsManager = constantsManager;
    }

    public IssueType getIssueType(String id) {
        return (IssueType) constantsManager.getConstantObject("IssueType", id);
    }
}
