// Stand-in for the host's API (Jira): a tab panel entry that shows a message.
package com.atlassian.jira.issue.tabpanels;

import com.atlassian.jira.plugin.issuetabpanel.IssueAction;

public class GenericMessageAction implements IssueAction {

    private final String message;

    public GenericMessageAction(String message) {
        this.message = message;
    }

    @Override
    public String getHtml() {
        return message;
    }
}
