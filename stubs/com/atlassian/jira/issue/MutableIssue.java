// Stand-in for the host's API (Jira): an issue that can be changed.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public class MutableIssue extends Issue {

    public MutableIssue(Long id, String key, Project project, IssueType issueType, ApplicationUser creator, String summary, Status status) {
        super(id, key, project, issueType, creator, summary, status);
    }
}
