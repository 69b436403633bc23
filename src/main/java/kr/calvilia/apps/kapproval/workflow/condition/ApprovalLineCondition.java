/*
 * Jira workflow condition that decides whether a transition is offered, using the caller from the
 * workflow context and the issue from transientVars. When a caller is present, it loads that
 * issue's stored issueMngEntity records by key through Active Objects. Both branches then return
 * false.
 */
package kr.calvilia.apps.kapproval.workflow.condition;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.workflow.condition.AbstractJiraCondition;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.WorkflowContext;

import java.util.Map;

import kr.calvilia.apps.kapproval.entity.issueMngEntity;

import net.java.ao.Query;

@Scanned
public class ApprovalLineCondition extends AbstractJiraCondition
{

    @ComponentImport
    private final UserManager userManager;

    /**
     * Active Objects store holding the issueMngEntity records that are queried for each issue.
     */
    @ComponentImport
    private final ActiveObjects activeObjects;

    public ApprovalLineCondition(
            UserManager userManager,
            ActiveObjects activeObjects
    )
    {
        this.userManager = userManager;
        this.activeObjects = activeObjects;
    }

    public boolean passesCondition(Map transientVars, Map args, PropertySet ps) {

        //transientVars.get(~)를 통해 워크플로우 실행 값(context, issue 등)을 얻을 수 있다.
        WorkflowContext context = (WorkflowContext) transientVars.get("context");
        String caller = context.getCaller();

        Issue issue = (Issue) transientVars.get("issue"); //get issue object
        String issueStat = "";

        // Look up the stored progress state of the issue when a caller is known
        if (caller != null)
        {
            // The query matches on the ISSUE_KEY column, so an empty result leaves issueStat as
            // the empty string.
            final issueMngEntity[] issueMngEntities = activeObjects.find(issueMngEntity.class, Query.select().where("ISSUE_KEY = ?", issue.getKey()));
            // With several matching rows, the loop keeps the in-progress state of the last row
            // returned.
            for(final issueMngEntity entity : issueMngEntities) {
                issueStat = entity.getInProgressState();
            }

            return false;

        }
        else
        {
            return false;
        }

    }
}
