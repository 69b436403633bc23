// Stand-in for the host's API (Jira): stores custom field values (the issues hold them here).
package com.atlassian.jira.issue.customfields.persistence;

public class CustomFieldValuePersister {
}
