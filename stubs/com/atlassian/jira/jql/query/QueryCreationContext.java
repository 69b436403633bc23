// Stand-in for the host's API (Jira): who runs a JQL query.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

public interface QueryCreationContext {

    ApplicationUser getApplicationUser();
}
