// Stand-in for the host's API (Jira): one entry of an issue tab panel.
package com.atlassian.jira.plugin.issuetabpanel;

public interface IssueAction {

    String getHtml();
}
