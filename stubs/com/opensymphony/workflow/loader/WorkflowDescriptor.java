// Stand-in for the host's API (Jira): the steps of a workflow.
package com.opensymphony.workflow.loader;

import java.util.ArrayList;
import java.util.List;

public class WorkflowDescriptor extends AbstractDescriptor {

    private final List<StepDescriptor> steps = new ArrayList<>();

    public List<StepDescriptor> getSteps() {
        return steps;
    }

    public StepDescriptor getStep(int id) {
        for (StepDescriptor step : steps) {
            if (step.getId() == id) {
                return step;
            }
        }
        return null;
    }
}
