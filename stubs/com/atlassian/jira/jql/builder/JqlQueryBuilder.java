// Stand-in for the host's API (Jira): builds a JQL query's clauses.
package com.atlassian.jira.jql.builder;

public class JqlQueryBuilder {

    private final JqlClauseBuilder where = new JqlClauseBuilder();

    public static JqlQueryBuilder newBuilder() {
        return new JqlQueryBuilder();
    }

    public JqlClauseBuilder where() {
        return where;
    }
}
