// Stand-in for the host's API (Jira): the ids of the issue events.
package com.atlassian.jira.event.type;

public class EventType {

    public static final Long ISSUE_CREATED_ID = 1L;
    public static final Long ISSUE_UPDATED_ID = 2L;
    public static final Long ISSUE_CLOSED_ID = 5L;
    public static final Long ISSUE_DELETED_ID = 8L;
    public static final Long ISSUE_GENERICEVENT_ID = 13L;
}
