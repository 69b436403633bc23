/*
 * Provides the JQL function KA_PendingApproval, which returns as query literals the issue keys
 * that the service's PendingApproval lookup yields for the searching user. Jira calls validate
 * first, then getValues. getValues takes the user from the query context, queries the service by
 * user key, removes repeated keys in first-seen order and wraps each key in a QueryLiteral bound
 * to the operand.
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
 * Picked up by the component scanner, which supplies both constructor arguments.
 */
@Scanned
public class approvalPending extends AbstractJqlFunction implements JqlFunction
{
    /**
     * Host component, imported through the component scanner and set in the constructor.
     */
    @ComponentImport
    private final UserProjectHistoryManager userProjectHistoryManager;

    @Autowired
    private issueRegServiceImpl  issueRegService;


    public approvalPending(UserProjectHistoryManager userProjectHistoryManager,issueRegServiceImpl issueRegService)
    {
        this.userProjectHistoryManager = userProjectHistoryManager;

        this.issueRegService = issueRegService;

    }
    @Override
    public JiraDataType getDataType()
    {
    	// Declaring the issue type tells Jira that the returned literals name issues.
    	return JiraDataTypes.ISSUE;
    }   
    public int getMinimumNumberOfExpectedArguments()
    {    	
        // Zero required arguments lets the function be called with empty parentheses.
        return 0;
    }

    @Override
    public String getFunctionName() {
        // This name is the one users type in JQL and is the name Jira registers the function
        // under.
        return "KA_PendingApproval";
    }

    @Override
    public List<QueryLiteral> getValues(@NotNull QueryCreationContext queryCreationContext, @NotNull FunctionOperand operand, @NotNull TerminalClause terminalClause)   {
 
       final List<QueryLiteral> literals = new LinkedList<QueryLiteral>();
    	 JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
    	 List<String> arguments = operand.getArgs();
    	 // A search without a logged-in user (anonymous) matches no issues.
    	 if (queryCreationContext.getApplicationUser() == null) {
    	     return literals;
    	 }
    	 queryCreationContext.getApplicationUser().getDisplayName();
    	 // Service lookups use the user key.
    	 String userkey = queryCreationContext.getApplicationUser().getKey();
 
         ArrayList<String> issueList = issueRegService.PendingApproval(userkey);
         ArrayList<String> arRemovedDuplicate = new ArrayList<>();
         try{
             // Turns each argument into a status condition on the local builder. "Open,Done"
             // becomes two statuses in one clause, and "Open" becomes one. Exceptions are caught
             // and dropped, so argument errors never reach the caller.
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

        // A first-seen filter: [C-1, C-2, C-1, C-2] yields [C-1, C-2], with the original order
        // kept. The contains scan makes it quadratic for long lists.
        for (String id:issueList) {
            if(!arRemovedDuplicate.contains(id)){
                arRemovedDuplicate.add(id);
            }
        }




        try {
            for(String issueKey : arRemovedDuplicate){

                        // Each literal keeps the operand as its source, which ties the issue key
                        // to this function.
                        literals.add(new QueryLiteral(operand, issueKey));

            }
        }catch(NumberFormatException e){
        }
        
        // Empty if the service returned no pending keys.
        return literals;
        
    }

	@Nonnull 
    @Override
    public MessageSet validate(ApplicationUser user, @Nonnull FunctionOperand operand, @Nonnull TerminalClause terminalClause) {
        // Uses the inherited helper to require exactly zero arguments; the message set reports a
        // wrong count.
        return validateNumberOfArgs(operand,0);
    }
 
}
