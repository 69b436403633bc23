/*
 * Registers the JQL function KA_RejectedApproval, which matches the values that
 * issueRegServiceImpl.getRejectedApproval returns for the user running the search, as in issue in
 * KA_RejectedApproval(). validate allows only the form with no arguments. getValues resolves the
 * user's key, loads that user's list from the service, removes repeats and returns one
 * QueryLiteral per remaining value, bound to the operand. The constructor supplies the user
 * history manager and the service.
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
 * 반려된 결재
 */
@Scanned
public class rejectedApproval extends AbstractJqlFunction implements JqlFunction {

    @ComponentImport
    private final UserProjectHistoryManager userProjectHistoryManager;

    /**
     * Provides the per-user list; getValues uses it unguarded, so the injected instance must not
     * be null.
     */
    @Autowired
    private issueRegServiceImpl issueRegService;

    public rejectedApproval(UserProjectHistoryManager userProjectHistoryManager,
                                     issueRegServiceImpl issueRegService)
    {
        this.userProjectHistoryManager = userProjectHistoryManager;
        this.issueRegService = issueRegService;
    }

    /**
     * ISSUE makes the literals match against issues, for use with the issue field.
     */
    public JiraDataType getDataType()
    {
        return JiraDataTypes.ISSUE;
    }

    /**
     * Zero required arguments, so empty parentheses are a valid call.
     */
    public int getMinimumNumberOfExpectedArguments()
    {
        return 0;
    }

    public String getFunctionName()
    {
        // Users type this string in JQL; queries that use it break if it changes.
        return "KA_RejectedApproval";
    }

    /**
     * Without a user the result is empty; with one, it is the service list for the user's key with
     * repeats removed, each entry wrapped as a literal.
     */
    public List<QueryLiteral> getValues(@NotNull QueryCreationContext queryCreationContext, @NotNull FunctionOperand operand, @NotNull TerminalClause terminalClause)
    {
    	//결과값
        final List<QueryLiteral> literals = new LinkedList<QueryLiteral>();
        
        //JQL 생성기
        final JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();

        //jql 인자값
        final List<String> arguments = operand.getArgs();
        
        //유저 최근 프로젝트 리스트
        userProjectHistoryManager.getProjectHistoryWithoutPermissionChecks(queryCreationContext.getApplicationUser());

        // A search without a logged-in user (anonymous) matches no issues.
        if (queryCreationContext.getApplicationUser() == null) {
            // Leaving here keeps the service from being called with a null key.
            return literals;
        }
        queryCreationContext.getApplicationUser().getDisplayName();
        // The lookup is keyed on the user key, not on the display name.
        String userkey = queryCreationContext.getApplicationUser().getKey();
        
        //결과
        ArrayList<String> issueList = issueRegService.getRejectedApproval(userkey);
        //중복처리
        ArrayList<String> arRemovedDuplicate = new ArrayList<String>();

        try 
        {
	        Iterator<String> iterator = arguments.iterator();
	        while (iterator.hasNext()) 
	        {
	        	String arg = iterator.next();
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
        	
        // First occurrences are kept in service order, so 7, 3, 7 becomes 7, 3; contains is a
        // linear scan, so the work is quadratic in the list length.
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
            	// The value is stored unchanged as a string literal on this operand.
            	literals.add(new QueryLiteral(operand, v));
            }
        }catch (NumberFormatException e){

        }
        return literals;
    }

    @Nonnull
    public MessageSet validate(ApplicationUser user, @Nonnull FunctionOperand functionOperand, @Nonnull TerminalClause terminalClause)
    {
        // Any call with arguments fails validation, so only KA_RejectedApproval() reaches
        // getValues.
        return validateNumberOfArgs(functionOperand, 0);
    }
}
