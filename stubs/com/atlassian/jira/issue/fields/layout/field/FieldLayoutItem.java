// Stand-in for the host's API (Jira): a field's place on a screen.
package com.atlassian.jira.issue.fields.layout.field;

public class FieldLayoutItem {
}
