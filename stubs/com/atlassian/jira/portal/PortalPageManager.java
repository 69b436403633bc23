// Stand-in for the host's API (Jira): dashboards (nothing of it is called).
package com.atlassian.jira.portal;

public class PortalPageManager {
}
