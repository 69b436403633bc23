/*
 * Registers the JQL function KA_ApprovalRefer, so a search such as issue in KA_ApprovalRefer()
 * matches the values that issueRegServiceImpl.getApprovalRefer returns for the searching user.
 * Jira first calls validate, which accepts only the form with no arguments, and then calls
 * getValues. getValues takes the user's key, asks the service for that user's list, drops repeated
 * entries and wraps each remaining entry as a QueryLiteral tied to the operand. Both collaborators
 * come in through the constructor and are held for the life of the function.
 */
package kr.calvilia.apps.kapproval.jqlFunction;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.JiraDataTypes;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.plugin.jql.function.AbstractJqlFunction;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserProjectHistoryManager;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.NotNull;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import kr.calvilia.apps.kapproval.service.impl.issueRegServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;

/***
 * 참조결재
 */
@Scanned
public class approvalrefer extends AbstractJqlFunction implements JqlFunction {

    @ComponentImport
    private final UserProjectHistoryManager userProjectHistoryManager;

    /**
     * Supplies the per-user list that getValues returns; the constructor sets it, and getValues
     * dereferences it without a null check.
     */
    @Autowired
    private issueRegServiceImpl issueRegService;

    public approvalrefer(UserProjectHistoryManager userProjectHistoryManager,
                                     issueRegServiceImpl issueRegService)
    {
        this.userProjectHistoryManager = userProjectHistoryManager;
        this.issueRegService = issueRegService;

    }

    /**
     * ISSUE tells Jira that the literals returned here are compared with issues, which is why the
     * function is used with the issue field.
     */
    public JiraDataType getDataType()
    {
        return JiraDataTypes.ISSUE;
    }

    /**
     * Zero allows the function to be written with empty parentheses.
     */
    public int getMinimumNumberOfExpectedArguments()
    {
        return 0;
    }

    /**
     * This is the exact name users type in JQL, so renaming it changes every query that calls it.
     */
    public String getFunctionName()
    {
        return "KA_ApprovalRefer";
    }

    /**
     * The result is empty for anonymous searches; otherwise it is the service list in its own
     * order, de-duplicated and wrapped one literal per entry.
     */
    public List<QueryLiteral> getValues(@NotNull QueryCreationContext queryCreationContext, @NotNull FunctionOperand operand, @NotNull TerminalClause terminalClause)
    {
    	//결과값
        final List<QueryLiteral> literals = new LinkedList<QueryLiteral>();
        
        //유저 최근 프로젝트 리스트
        userProjectHistoryManager.getProjectHistoryWithoutPermissionChecks(queryCreationContext.getApplicationUser());

        //JQL 생성기
        final JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();

        //jql 인자값
        final List<String> arguments = operand.getArgs();
        // A search without a logged-in user (anonymous) matches no issues.
        if (queryCreationContext.getApplicationUser() == null) {
            // Returning here also means the service is never asked with a null key.
            return literals;
        }
        queryCreationContext.getApplicationUser().getDisplayName();
        // The service is queried by the user key, not by the display name.
        String userkey = queryCreationContext.getApplicationUser().getKey();
        
        //결과
        ArrayList<String> issueList = issueRegService.getApprovalRefer(userkey);
        //중복처리
        ArrayList<String> arRemovedDuplicate = new ArrayList<String>();

        try 
        {
	        Iterator<String> iterator = arguments.iterator();
	        while (iterator.hasNext()) 
	        {
	            final String arg = iterator.next();
	            if(arg.contains(","))
	            {
		           String[] arrStatus =  arg.split(",");
		           builder.where().status(arrStatus);
	            }
	            else
	            {
	            	builder.where().status(arg);
	            }
	        }
        }
        catch(Exception e) {}
        	
        // Keeps the first occurrence of each value in service order, so A, B, A becomes A, B;
        // contains scans the whole list each time, so the cost grows with the square of the list
        // length.
        for(String id : issueList) 
        {
            if (!arRemovedDuplicate.contains(id)) 
            {
            	arRemovedDuplicate.add(id);
            }
        }
        
        try{
            for (String v : arRemovedDuplicate) 
            {
            	// Each value becomes a string literal bound to this operand and is passed on
            	// unparsed.
            	literals.add(new QueryLiteral(operand, v));
            }
        }catch (NumberFormatException e){

        }
        return literals;
    }

    @Nonnull
    public MessageSet validate(ApplicationUser user, @Nonnull FunctionOperand functionOperand, @Nonnull TerminalClause terminalClause)
    {
        // validateNumberOfArgs reports an error unless the call has exactly zero arguments, so
        // KA_ApprovalRefer(x) is rejected before getValues runs.
        return validateNumberOfArgs(functionOperand, 0);
    }
}
