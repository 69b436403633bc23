/*
 * Builds the approval-history tab shown on a Jira issue. getActions loads every stored history row
 * for the issue's key, sorts the rows oldest first by registration time, and turns each one into a
 * plain message action. StateMessage chooses the wording from the row's state code and the
 * viewer's language, and it formats the row time as year-month-day hours:minutes:seconds.
 */
package kr.calvilia.apps.kapproval.panel;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.tabpanels.GenericMessageAction;
import com.atlassian.jira.plugin.issuetabpanel.AbstractIssueTabPanel3;
import com.atlassian.jira.plugin.issuetabpanel.GetActionsRequest;
import com.atlassian.jira.plugin.issuetabpanel.IssueAction;
import com.atlassian.jira.plugin.issuetabpanel.ShowPanelRequest;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;

import kr.calvilia.apps.kapproval.entity.issuehisEntity;
import kr.calvilia.apps.kapproval.utills.IssueDescript;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IssueTabKapproval extends AbstractIssueTabPanel3
{
	private static final Logger log = LoggerFactory.getLogger(IssueTabKapproval.class);
	
	   @ComponentImport
	 private final ActiveObjects activeObjects;
	   
	   /**
	    * Resolves the current viewer's locale so that messages come out in their language.
	    */
	   @ComponentImport
	   private final LocaleManager  localeManager; 
	   
	    @Inject
	    public IssueTabKapproval(ActiveObjects activeObjects,LocaleManager localeManager) 
	    {
			this.activeObjects = activeObjects;
			this.localeManager = localeManager;
	    }
	    
		/**
		 * The tab appears on every issue, even one with no history; such an issue gets an empty
		 * action list.
		 */
		@Override
	    public boolean showPanel(ShowPanelRequest showPanelRequest)
		{
	        return true;
	    }
		
		@Override
		public List<IssueAction> getActions(GetActionsRequest getActionsRequest)
		{
			List<GenericMessageAction> MessageList = Lists.newArrayList();
			// The issue key is bound as a query parameter. The rows for this one issue come back
			// in no promised order, which is why the sort below is needed.
			issuehisEntity[] his =  activeObjects.find(issuehisEntity.class, Query.select().where("ISSUE_KEY = ?",getActionsRequest.issue().getKey()));
			List<issuehisEntity> arraySignList = Arrays.stream(his).collect(Collectors.toList());
			// Ascending by registration time, so the tab reads from approval start to the latest
			// step.
			Collections.sort(arraySignList, new SortByDate());
			Iterator<issuehisEntity> entity = arraySignList.iterator();
			while(entity.hasNext())
			{
				 MessageList.add(new GenericMessageAction(StateMessage(entity.next())));
			}		
			// Copying into a new list lets the GenericMessageAction list be returned as
			// List<IssueAction>. An issue without rows yields an empty list.
			return Lists.newArrayList(MessageList);  
		}
		
		
	    /**
	     * Assumes every row has a registration time. The comparison is ascending, so earlier rows
	     * come first.
	     */
	    private class SortByDate implements Comparator<issuehisEntity>
	    {
			public int compare(issuehisEntity a, issuehisEntity b)
			{
	            return a.getRegDateTime().compareTo(b.getRegDateTime());
	        }
		
	    }
	    
	    private String StateMessage(issuehisEntity entity)
	    {
        	// Each message names the row's work user (the start row holds the creator's user name),
        	// in the viewer's language.
        	ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
        	// A fresh formatter is made on each call because SimpleDateFormat is not thread-safe,
        	// so no instance is shared between requests.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	Locale locale = localeManager.getLocaleFor(appUser);
        	String language = locale.getLanguage();
        	IssueDescript desc = new IssueDescript();
        	try
        	{
        		 // State codes are compared as strings. "0" builds the start message with the work
        		 // user looked up as a Jira user, and "1" and "2" give the sign and reject
        		 // messages with the raw name. Any other code gives the completed message.
        		 if(entity.getSateCode().equals("0")) //결재시작
        		 {
        			return desc.CreateIssue(language, ComponentAccessor.getUserManager().getUserByName(entity.getWorkUser()),sdf.format(entity.getRegDateTime()));
        		 }
        		 else if(entity.getSateCode().equals("1")) //서명 
        		 {
        			return desc.sign(language, entity.getWorkUser(),sdf.format(entity.getRegDateTime()));	 
        		 }
        		 else if(entity.getSateCode().equals("2"))  //반려
        		 {
         			return desc.reject(language, entity.getWorkUser(),sdf.format(entity.getRegDateTime()));	 
         		 }
        		 else
        		 {
        			return desc.signCompleted(language, entity.getWorkUser(),sdf.format(entity.getRegDateTime()));	 
        		 }
        	}
        	catch(Exception e)
        	{
        		// Any failure here, such as a null state code, is logged, and the row shows as an
        		// empty message instead of breaking the whole tab.
        		e.printStackTrace();
        		log.error("StateMessage =====>"+e.getMessage());
        	}
        	
	    	return "";
	    }
}
