// Stand-in for the host's API (Jira): a JQL clause such as issue in FUNCTION().
package com.atlassian.query.clause;

public interface TerminalClause {

    String getName();
}
