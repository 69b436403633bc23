// Stand-in for the host's API (Jira): gives a workflow condition's screens their values and keeps its arguments.
package com.atlassian.jira.plugin.workflow;

import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.Map;

public interface WorkflowPluginConditionFactory {

    Map<String, Object> getVelocityParams(String resourceName, AbstractDescriptor descriptor);

    Map<String, ?> getDescriptorParams(Map<String, Object> conditionParams);
}
