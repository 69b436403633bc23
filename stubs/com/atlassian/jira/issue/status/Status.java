// Stand-in for the host's API (Jira): a workflow status.
package com.atlassian.jira.issue.status;

import com.atlassian.jira.issue.IssueConstant;

public class Status extends IssueConstant {

    public Status(String id, String name) {
        super(id, name, null);
    }
}
