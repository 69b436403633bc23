// Stand-in for the host's API (Jira): the base of a JQL function.
package com.atlassian.jira.plugin.jql.function;

import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.operand.FunctionOperand;

/**
 * The argument-count error is fixed English text in this stub, not a translated message.
 */
public abstract class AbstractJqlFunction implements JqlFunction {

    protected MessageSet validateNumberOfArgs(FunctionOperand operand, int expected) {
        MessageSet messages = new MessageSet();
        if (operand.getArgs().size() != expected) {
            messages.addErrorMessage("Function '" + operand.getName() + "' expected " + expected + " arguments but received " + operand.getArgs().size() + ".");
        }
        return messages;
    }
}
