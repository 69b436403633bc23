// Stand-in for the host's API (Jira): one value a JQL function returns.
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.FunctionOperand;

public class QueryLiteral {

    private final FunctionOperand operand;
    private final String stringValue;

    public QueryLiteral(FunctionOperand operand, String stringValue) {
        this.operand = operand;
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
