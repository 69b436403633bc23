/*
 * Provides the JQL function KA_ApprovedApproval, which turns the issue keys from the service's
 * getApprovedApproval lookup for the searching user into query literals. The function name and the
 * service call are the same as in approvalIssueUserIn. validate checks the argument count.
 * getValues reads the user from the query context, fetches keys by user key, removes duplicates in
 * first-seen order and wraps each key in a QueryLiteral bound to the operand.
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

/**
 * JQL function registered as KA_ApprovedApproval, returning the issue keys the current user approved.
 */
@Scanned
public class approvaledApproval extends AbstractJqlFunction implements JqlFunction
{
    /**
     * Host component, imported through the component scanner and assigned in the constructor.
     */
    @ComponentImport
    private final UserProjectHistoryManager userProjectHistoryManager;

    @Autowired
    private issueRegServiceImpl  issueRegService;


    public approvaledApproval(UserProjectHistoryManager userProjectHistoryManager,issueRegServiceImpl issueRegService)
    {
        this.userProjectHistoryManager = userProjectHistoryManager;

        this.issueRegService = issueRegService;


    }
    @Override
    public JiraDataType getDataType()
    {
    	// Issue is the data type, so the returned strings are matched as issue keys.
    	return JiraDataTypes.ISSUE;
    }   
    public int getMinimumNumberOfExpectedArguments()
    {    	
        // Having no required arguments lets the function be called with empty parentheses.
        return 0;
    }

    @Override
    public String getFunctionName() {
        // The JQL name of this function, the same string that approvalIssueUserIn returns.
        return "KA_ApprovedApproval";
    }

    @Override
    public List<QueryLiteral> getValues(@NotNull QueryCreationContext queryCreationContext, @NotNull FunctionOperand operand, @NotNull TerminalClause terminalClause)   {
 
       final List<QueryLiteral> literals = new LinkedList<QueryLiteral>();
    	 JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
    	 List<String> arguments = operand.getArgs();
 
        // Called before the null check below, so for an anonymous search this call receives null.
        userProjectHistoryManager.getProjectHistoryWithoutPermissionChecks(queryCreationContext.getApplicationUser());

    	 // A search without a logged-in user (anonymous) matches no issues.
    	 if (queryCreationContext.getApplicationUser() == null) {
    	     return literals;
    	 }
    	 queryCreationContext.getApplicationUser().getDisplayName();
    	 // The approved-by-me lookup is keyed by user key.
    	 String userkey = queryCreationContext.getApplicationUser().getKey();
 
         ArrayList<String> issueList = issueRegService.getApprovedApproval(userkey);
         ArrayList<String> arRemovedDuplicate = new ArrayList<>();
         try{
             // Adds a status clause to the local builder for each argument. "Open,Done" is split
             // into two statuses, and a value without a comma is used as is. Exceptions raised
             // here are caught and discarded.
             for (Iterator<String> iter = arguments.iterator();iter.hasNext();) {
                 String s = iter.next();

                 if(s.contains(",")){
                     String[] arrStatus = s.split(",");
                     builder.where().status(arrStatus);
                 }else{
                     builder.where().status(s);
                 }

             }
         }catch (Exception e){

         }

        // Filters repeats while keeping first-seen order: [F-1, F-3, F-1, F-3] gives [F-1, F-3].
        // The contains check makes the filter quadratic in the list length.
        for (String id:issueList) {
            if(!arRemovedDuplicate.contains(id)){
                arRemovedDuplicate.add(id);
            }
        }




        try {
            for(String issueKey : arRemovedDuplicate){

                        // Each literal records the operand as its source, which links the key to
                        // this function.
                        literals.add(new QueryLiteral(operand, issueKey));

            }
        }catch(NumberFormatException e){
        }
        
        // This list is empty when the service found no approved keys for the user.
        return literals;
        
    }

	@Nonnull 
    @Override
    public MessageSet validate(ApplicationUser user, @Nonnull FunctionOperand operand, @Nonnull TerminalClause terminalClause) {
        // Requires exactly zero arguments through the inherited helper; any error is reported in
        // the returned message set.
        return validateNumberOfArgs(operand,0);
    }
 
}
