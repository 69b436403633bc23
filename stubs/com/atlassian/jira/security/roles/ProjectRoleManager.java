// Stand-in for the host's API (Jira): project roles (nothing of it is called).
package com.atlassian.jira.security.roles;

public class ProjectRoleManager {
}
