// Stand-in for the host's API (Jira): the base of a workflow condition.
package com.atlassian.jira.workflow.condition;

import com.opensymphony.module.propertyset.PropertySet;

import java.util.Map;

public abstract class AbstractJiraCondition {

    public abstract boolean passesCondition(Map transientVars, Map args, PropertySet ps);
}
