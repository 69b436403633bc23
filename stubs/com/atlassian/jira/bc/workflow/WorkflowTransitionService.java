// Stand-in for the host's API (Jira): adds a condition to every transition of that name in a workflow.
package com.atlassian.jira.bc.workflow;

import com.atlassian.jira.workflow.JiraWorkflow;

import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ConditionDescriptor;
import com.opensymphony.workflow.loader.ConditionsDescriptor;
import com.opensymphony.workflow.loader.RestrictionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;

import java.util.List;

public class WorkflowTransitionService {

    public void addConditionToWorkflow(String transitionName, ConditionDescriptor condition, JiraWorkflow workflow) {
        for (StepDescriptor step : workflow.getDescriptor().getSteps()) {
            for (ActionDescriptor action : step.getActions()) {
                if (action.getName().equals(transitionName)) {
                    if (action.getRestriction() == null) {
                        action.setRestriction(new RestrictionDescriptor());
                    }
                    if (action.getRestriction().getConditionsDescriptor() == null) {
                        action.getRestriction().setConditionsDescriptor(new ConditionsDescriptor());
                    }
                    List conditions = action.getRestriction().getConditionsDescriptor().getConditions();
                    if (!conditions.contains(condition)) {
                        conditions.add(condition);
                    }
                }
            }
        }
    }
}
