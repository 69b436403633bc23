// Stand-in for the host's API (Jira): makes new descriptors.
package com.opensymphony.workflow.loader;

public class DescriptorFactory {

    private static final DescriptorFactory FACTORY = new DescriptorFactory();

    public static DescriptorFactory getFactory() {
        return FACTORY;
    }

    public ConditionDescriptor createConditionDescriptor() {
        return new ConditionDescriptor();
    }

    public ConditionsDescriptor createConditionsDescriptor() {
        return new ConditionsDescriptor();
    }
}
