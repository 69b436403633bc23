// Stand-in for the host's API (Jira): an event on an issue.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

public class IssueEvent {

    private final Issue issue;
    private final Long eventTypeId;
    private final ApplicationUser user;

    public IssueEvent(Issue issue, Long eventTypeId, ApplicationUser user) {
        this.issue = issue;
        this.eventTypeId = eventTypeId;
        this.user = user;
    }

    public Issue getIssue() {
        return issue;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public ApplicationUser getUser() {
        return user;
    }
}
