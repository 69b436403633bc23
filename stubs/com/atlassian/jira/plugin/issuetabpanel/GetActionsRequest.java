// Stand-in for the host's API (Jira): the issue a tab panel's entries are asked for.
package com.atlassian.jira.plugin.issuetabpanel;

import com.atlassian.jira.issue.Issue;

public class GetActionsRequest {

    private final Issue issue;

    public GetActionsRequest(Issue issue) {
        this.issue = issue;
    }

    public Issue issue() {
        return issue;
    }
}
