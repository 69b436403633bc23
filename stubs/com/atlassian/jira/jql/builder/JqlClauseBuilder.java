// Stand-in for the host's API (Jira): the where-part of a JQL query.
package com.atlassian.jira.jql.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JqlClauseBuilder {

    private final List<String> statuses = new ArrayList<>();

    public JqlClauseBuilder status(String... values) {
        statuses.addAll(Arrays.asList(values));
        return this;
    }
}
