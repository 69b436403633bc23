// Stand-in for the host's API (Jira): field values sent with a transition (none are used).
package com.atlassian.jira.issue;

public class IssueInputParameters {
}
