package kr.calvilia.apps.kapproval.workflow;

import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginConditionFactory;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.workflow.loader.AbstractDescriptor;
import com.opensymphony.workflow.loader.ConditionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the Velocity parameters for the add, edit and view screens of the approval-line workflow
 * condition, and turns the submitted form values into descriptor arguments.
 */
@Scanned
public class WorkflowApprovalConditionPluginFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginConditionFactory
{
    @ComponentImport
    private final UserManager userManager;

    public WorkflowApprovalConditionPluginFactory(UserManager userManager)
    {
        this.userManager = userManager;
    }

    //입력화면
    protected void getVelocityParamsForInput(Map<String, Object> velocityParams)
    {
        velocityParams.put("approval_line", "approval_line");
    }

    /**
     * The input parameters are added first and then the "approval_line" entry is removed again, so
     * the edit screen only receives "approval_line_List", the line saved by getDescriptorParams.
     */
    protected void getVelocityParamsForEdit(Map<String, Object> velocityParams, final AbstractDescriptor descriptor)
    {
        getVelocityParamsForInput(velocityParams);
        // The cast assumes this factory is only registered for conditions, so the descriptor
        // passed in is a ConditionDescriptor.
        final ConditionDescriptor conditionDescriptor = (ConditionDescriptor) descriptor;

        final Map args = conditionDescriptor.getArgs();

        velocityParams.remove("approval_line");

        String approvalLine = (String) args.get("approval_line_List");

        // The edit screen starts with the saved approval line
        velocityParams.put("approval_line_List", approvalLine);
    }

    //보기화면
    protected void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor)
    {
        final ConditionDescriptor conditionDescriptor = (ConditionDescriptor) descriptor;
        Map args = conditionDescriptor.getArgs();
        // This reads the argument key written by getDescriptorParams and exposes it to the view
        // template under a different name.
        String approvalLine = (String) args.get("approval_line_List");
        velocityParams.put("val-approval_line_List", approvalLine);
    }

    /**
     * This is the "callback" method that will write the field-values and make them available as part of the descriptor
     */
    public Map<String, ?> getDescriptorParams(Map<String, Object> conditionParams)
    {
        // Whatever is put here becomes the condition's stored arguments, which
        // getVelocityParamsForView reads back.
        final Map<String, Object> params = new HashMap<String, Object>();
        try
        {
            // If extraction throws an IllegalArgumentException, the exception is swallowed and an
            // empty map is returned, so no "approval_line_List" argument is saved.
            String approvalLine = extractSingleParam(conditionParams, "approval_line_List");
            params.put("approval_line_List", approvalLine);
        }
        catch (final IllegalArgumentException e)
        {
        }
        return params;
    }

}
