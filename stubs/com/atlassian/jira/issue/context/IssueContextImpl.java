// Stand-in for the host's API (Jira): a project and issue type pair.
package com.atlassian.jira.issue.context;

public class IssueContextImpl {

    private final Long projectId;
    private final String issueTypeId;

    public IssueContextImpl(Long projectId, String issueTypeId) {
        this.projectId = projectId;
        this.issueTypeId = issueTypeId;
    }
}
