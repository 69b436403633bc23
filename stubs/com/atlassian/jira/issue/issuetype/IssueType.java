// Stand-in for the host's API (Jira): an issue type.
package com.atlassian.jira.issue.issuetype;

import com.atlassian.jira.issue.IssueConstant;

public class IssueType extends IssueConstant {

    public IssueType(String id, String name, String iconUrl) {
        super(id, name, iconUrl);
    }
}
