// Stand-in for the host's API (Jira): the configuration a custom field uses in a context.
package com.atlassian.jira.issue.fields.config;

public class FieldConfig {
}
