// Stand-in for the host's API (Jira): a project and issue type pair.
package com.atlassian.jira.issue.context;

public class IssueContextImpl {

    /** Every custom field here has one configuration, whatever the project and issue type. */
    public IssueContextImpl(Long projectId, String issueTypeId) {
    }
}
