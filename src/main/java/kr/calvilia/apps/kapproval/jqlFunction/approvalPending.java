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
 * JQL function KA_PendingApproval returning the issue keys the service lists as pending for the
 * current user.
 */
@Scanned
public class approvalPending extends AbstractJqlFunction implements JqlFunction
{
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
    	return JiraDataTypes.ISSUE;
    }   
    public int getMinimumNumberOfExpectedArguments()
    {    	
        return 0;
    }

    @Override
    public String getFunctionName() {
        // The JQL name; existing filters depend on it.
        return "KA_PendingApproval";
    }

    @Override
    public List<QueryLiteral> getValues(@NotNull QueryCreationContext queryCreationContext, @NotNull FunctionOperand operand, @NotNull TerminalClause terminalClause)   {
 
       final List<QueryLiteral> literals = new LinkedList<QueryLiteral>();
    	 JqlQueryBuilder builder = JqlQueryBuilder.newBuilder();
    	 List<String> str = operand.getArgs();
    	 // A search without a logged-in user (anonymous) matches no issues.
    	 if (queryCreationContext.getApplicationUser() == null) {
    	     return literals;
    	 }
    	 queryCreationContext.getApplicationUser().getDisplayName();
    	 // Service lookups use the user key.
    	 String userkey = queryCreationContext.getApplicationUser().getKey();
 
         ArrayList<String> ril = issueRegService.PendingApproval(userkey);
         ArrayList<String> ril2 = new ArrayList<>();
         try{
             // Arguments build status clauses on a local builder that is discarded, so they do not
             // filter the result.
             for (Iterator iter = str.iterator();iter.hasNext();) {
                 String s = (String)iter.next();

                 // Commas split one argument into several statuses.
                 if(s.contains(",")){
                     String[] stTemp = s.split(",");
                     builder.where().status(stTemp);
                 }else{
                     builder.where().status(s);
                 }

             }
         }catch (Exception e){

         }

        // Keeps the first occurrence of each key in service order.
        for (String str2:ril) {
            if(!ril2.contains(str2)){
                ril2.add(str2);
            }
        }




        // Each distinct key becomes a literal; no keys means the clause matches nothing.
        try {
            for(String issueKey : ril2){

                        literals.add(new QueryLiteral(operand, issueKey));

            }
        }catch(NumberFormatException e){
        }
        
        return literals;
        
    }

	@Nonnull 
    @Override
    public MessageSet validate(ApplicationUser user, @Nonnull FunctionOperand operand, @Nonnull TerminalClause terminalClause) {
        // Validation allows no arguments at all.
        return validateNumberOfArgs(operand,0);
    }
 
}
