// Stand-in for the host's API (Jira): stores custom field configuration (none here).
package com.atlassian.jira.issue.customfields.manager;

public class GenericConfigManager {
}
