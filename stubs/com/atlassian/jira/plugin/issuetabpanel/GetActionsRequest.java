// Stand-in for the host's API (Jira): the issue and user a tab panel's entries are asked for.
package com.atlassian.jira.plugin.issuetabpanel;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

public class GetActionsRequest {

    private final Issue issue;
    private final ApplicationUser remoteUser;

    public GetActionsRequest(Issue issue, ApplicationUser remoteUser) {
        this.issue = issue;
        this.remoteUser = remoteUser;
    }

    public Issue issue() {
        return issue;
    }

    public ApplicationUser remoteUser() {
        return remoteUser;
    }
}
