// Stand-in for the host's API (Jira): the base of an issue tab panel.
package com.atlassian.jira.plugin.issuetabpanel;

import java.util.List;

public abstract class AbstractIssueTabPanel3 {

    public abstract boolean showPanel(ShowPanelRequest request);

    public abstract List<IssueAction> getActions(GetActionsRequest request);
}
