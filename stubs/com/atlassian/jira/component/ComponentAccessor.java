// Stand-in for the host's API (Jira): the host's components, by type.
package com.atlassian.jira.component;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.mail.queue.MailQueue;
import com.atlassian.sal.api.ApplicationProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentAccessor {

    private static final Map<Class<?>, Object> COMPONENTS = new ConcurrentHashMap<>();

    public static void register(Object component) {
        // The registry, which Jira lacks, is keyed by the object's own class, so getComponent
        // finds it only under that exact type.
        COMPONENTS.put(component.getClass(), component);
    }

    public static <T> T getComponent(Class<T> type) {
        return type.cast(COMPONENTS.get(type));
    }

    public static UserManager getUserManager() {
        return getComponent(UserManager.class);
    }

    public static UserUtil getUserUtil() {
        return getComponent(UserUtil.class);
    }

    public static UserSearchService getUserSearchService() {
        return getComponent(UserSearchService.class);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }

    public static ApplicationProperties getApplicationProperties() {
        return getComponent(ApplicationProperties.class);
    }

    public static ConstantsManager getConstantsManager() {
        return getComponent(ConstantsManager.class);
    }

    public static CustomFieldManager getCustomFieldManager() {
        return getComponent(CustomFieldManager.class);
    }

    public static IssueManager getIssueManager() {
        return getComponent(IssueManager.class);
    }

    public static IssueService getIssueService() {
        return getComponent(IssueService.class);
    }

    public static WorkflowManager getWorkflowManager() {
        return getComponent(WorkflowManager.class);
    }

    public static MailQueue getMailQueue() {
        return getComponent(MailQueue.class);
    }
}
