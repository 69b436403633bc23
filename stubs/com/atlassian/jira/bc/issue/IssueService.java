// Stand-in for the host's API (Jira): moves an issue along its workflow: checks the transition's class conditions unless skipped, sets the step's status and fires the generic event.
package com.atlassian.jira.bc.issue;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.TransitionOptions;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.condition.AbstractJiraCondition;

import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ConditionDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Unlike Jira's IssueService, this one checks no permission, ignores the input parameters, runs no
 * validators or post functions, and on a transition fires the generic event rather than the event
 * the workflow names.
 */
public class IssueService {

    private final IssueManager issueManager;
    private final WorkflowManager workflowManager;
    private final ConstantsManager constantsManager;
    private final EventPublisher eventPublisher;
    /**
     * Jira has no such hook and builds conditions itself; this must be set before a
     * validateTransition reaches a class condition.
     */
    private Function<String, AbstractJiraCondition> conditionLoader;

    public IssueService(IssueManager issueManager, WorkflowManager workflowManager, ConstantsManager constantsManager, EventPublisher eventPublisher) {
        this.issueManager = issueManager;
        this.workflowManager = workflowManager;
        this.constantsManager = constantsManager;
        this.eventPublisher = eventPublisher;
    }

    /** How a condition's class.name becomes an object: the host builds it as the plug-in's module. */
    public void setConditionLoader(Function<String, AbstractJiraCondition> conditionLoader) {
        this.conditionLoader = conditionLoader;
    }

    public IssueInputParameters newIssueInputParameters() {
        return new IssueInputParameters();
    }

    public TransitionValidationResult validateTransition(ApplicationUser user, Long issueId, int actionId, IssueInputParameters params, TransitionOptions options) {
        MutableIssue issue = issueManager.getIssueObject(issueId);
        TransitionValidationResult result = new TransitionValidationResult(issue, actionId);
        ActionDescriptor action = null;
        if (issue != null) {
            for (ActionDescriptor candidate : workflowManager.getWorkflow(issue).getLinkedStep(issue.getStatus()).getActions()) {
                if (candidate.getId() == actionId) {
                    action = candidate;
                }
            }
        }
        if (action == null) {
            result.errors.getErrors().put("workflow", "Action " + actionId + " is not valid for this issue");
        } else if (!options.skipConditions() && action.getRestriction() != null && action.getRestriction().getConditionsDescriptor() != null) {
            Map<String, Object> transientVars = new HashMap<>();
            transientVars.put("issue", issue);
            transientVars.put("context", (WorkflowContext) () -> user == null ? null : user.getKey());
            // Every condition must pass here, whatever the block's AND or OR type, and negation is
            // not applied, unlike OSWorkflow.
            for (Object each : action.getRestriction().getConditionsDescriptor().getConditions()) {
                ConditionDescriptor condition = (ConditionDescriptor) each;
                String className = (String) condition.getArgs().get("class.name");
                if ("class".equals(condition.getType()) && !conditionLoader.apply(className).passesCondition(transientVars, condition.getArgs(), null)) {
                    result.errors.getErrors().put("workflow", "The condition " + className + " refuses this transition");
                }
            }
        }
        return result;
    }

    public IssueResult transition(ApplicationUser user, TransitionValidationResult result) {
        MutableIssue issue = result.issue;
        JiraWorkflow workflow = workflowManager.getWorkflow(issue);
        for (ActionDescriptor action : workflow.getLinkedStep(issue.getStatus()).getActions()) {
            if (action.getId() == result.actionId) {
                String statusId = (String) workflow.getDescriptor().getStep(action.getTargetStepId()).getMetaAttributes().get("jira.status.id");
                issue.setStatus((Status) constantsManager.getConstantObject("Status", statusId));
                eventPublisher.publish(new IssueEvent(issue, EventType.ISSUE_GENERICEVENT_ID));
                break;
            }
        }
        return new IssueResult(issue);
    }

    public static class TransitionValidationResult {
        private final MutableIssue issue;
        private final int actionId;
        private final ErrorCollection errors = new ErrorCollection();

        TransitionValidationResult(MutableIssue issue, int actionId) {
            this.issue = issue;
            this.actionId = actionId;
        }

        public boolean isValid() {
            return errors.getErrors().isEmpty();
        }

        public ErrorCollection getErrorCollection() {
            return errors;
        }
    }

    public static class IssueResult {
        private final MutableIssue issue;

        IssueResult(MutableIssue issue) {
            this.issue = issue;
        }

        public MutableIssue getIssue() {
            return issue;
        }
    }
}
