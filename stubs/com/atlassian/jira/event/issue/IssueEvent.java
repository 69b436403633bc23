// Stand-in for the host's API (Jira): an event on an issue.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;

public class IssueEvent {

    private final Issue issue;
    private final Long eventTypeId;

    public IssueEvent(Issue issue, Long eventTypeId) {
        this.issue = issue;
        this.eventTypeId = eventTypeId;
    }

    public Issue getIssue() {
        return issue;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }
}
