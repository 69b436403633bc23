// Stand-in for the host's API (Jira): the JQL data types.
package com.atlassian.jira;

public class JiraDataTypes {

    public static final JiraDataType ISSUE = new JiraDataType("issue");
}
