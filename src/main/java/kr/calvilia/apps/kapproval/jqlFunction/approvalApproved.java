/*
 * Provides the JQL function KA_ApprovalApproved, which turns the issue keys from the service's
 * getApprovalApproved lookup for the searching user into query literals. Jira calls validate to
 * check the call, then getValues with the query context. getValues reads the user from that
 * context and fetches keys by user key. It then drops repeated keys and wraps each remaining key
 * in a QueryLiteral tied to the operand.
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
 * Marked for the plugin's component scanner, which builds the function with the two constructor
 * arguments.
 */
@Scanned
public class approvalApproved extends AbstractJqlFunction implements JqlFunction
{
    /**
     * Host component, imported through the component scanner and set once in the constructor.
     */
    @ComponentImport
    private final UserProjectHistoryManager userProjectHistoryManager;

    @Autowired
    private issueRegServiceImpl  issueRegService;


    public approvalApproved(UserProjectHistoryManager userProjectHistoryManager,issueRegServiceImpl issueRegService)
    {
        this.userProjectHistoryManager = userProjectHistoryManager;

        this.issueRegService = issueRegService;


    }
    @Override
    public JiraDataType getDataType()
    {
    	// The function's values are read as issues, so the strings put into the literals are
    	// treated as issue keys.
    	return JiraDataTypes.ISSUE;
    }   
    public int getMinimumNumberOfExpectedArguments()
    {    	
        // Zero means the function can be written with empty parentheses.
        return 0;
    }

    @Override
    public String getFunctionName() {
        return "KA_ApprovalApproved";
    }

    @Override
    public List<QueryLiteral> getValues(@NotNull QueryCreationContext queryCreationContext, @NotNull FunctionOperand operand, @NotNull TerminalClause terminalClause)   {
 
       final List<QueryLiteral> literals = new LinkedList<QueryLiteral>();
        // Receives the context user before the null check below, so for an anonymous search this
        // call gets null.
        userProjectHistoryManager.getProjectHistoryWithoutPermissionChecks(queryCreationContext.getApplicationUser());

    	 JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
    	 List<String> arguments = operand.getArgs();
    	 // A search without a logged-in user (anonymous) matches no issues.
    	 if (queryCreationContext.getApplicationUser() == null) {
    	     return literals;
    	 }
    	 queryCreationContext.getApplicationUser().getDisplayName();
    	 // Lookups are keyed by the user key, not the display name.
    	 String userkey = queryCreationContext.getApplicationUser().getKey();

         ArrayList<String> issueList = issueRegService.getApprovalApproved(userkey);

 
         ArrayList<String> arRemovedDuplicate = new ArrayList<>();
         try{
             // Each argument becomes a status clause on the local builder. "Open,Done" is split
             // into {"Open","Done"}, and "Open" is passed alone. Any exception here is caught and
             // ignored, so a bad argument does not stop the search.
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

        // Keeps the first occurrence of each key in its original order, so [A-1, A-2, A-1] becomes
        // [A-1, A-2]. Because of List.contains, the work grows with the square of the number of
        // keys.
        for (String id:issueList) {
            if(!arRemovedDuplicate.contains(id)){
                arRemovedDuplicate.add(id);
            }
        }




        try {
            for(String issueKey : arRemovedDuplicate){

                        // The literal records the operand as its source, which ties the value to
                        // this function call.
                        literals.add(new QueryLiteral(operand, issueKey));

            }
        }catch(NumberFormatException e){
        }
        
        // This is empty when the service returned no keys.
        return literals;
        
    }

	@Nonnull 
    @Override
    public MessageSet validate(ApplicationUser user, @Nonnull FunctionOperand operand, @Nonnull TerminalClause terminalClause) {
        // Uses the inherited helper to check that the call has zero arguments; any error is
        // carried in the returned message set.
        return validateNumberOfArgs(operand,0);
    }
 
}
