/*
 * Web-fragment condition that shows its item only when the current user has at least one
 * signUserMngEntity row with a non-empty portal id whose issue still exists. shouldDisplay reads
 * the user from the context map, loads that user's rows through ActiveObjects by user key, and
 * calls isIssueNull to check each row's issue key through IssueManager. init only logs its
 * parameters.
 */
package kr.calvilia.apps.kapproval.jsm;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.Condition;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import kr.calvilia.apps.kapproval.entity.signUserMngEntity;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * jsm 문서함새로고침
 */

public class JsmApprovalCondition implements Condition {

	private static final Logger log = LoggerFactory.getLogger(JsmApprovalCondition.class);

	@ComponentImport
	private final ActiveObjects activeObjects;
	@ComponentImport
	private final IssueManager issueManager;

	/**
	 * shouldDisplay and isIssueNull both depend on these host components, which the injection
	 * supplies.
	 */
	@Inject
	public JsmApprovalCondition(ActiveObjects activeObjects, IssueManager issueManager) {
		this.activeObjects = activeObjects;
		this.issueManager = issueManager;
	}

	@Override
	public void init(Map<String, String> map) throws PluginParseException {
		log.info("init" + map);
	}

	@Override
	public boolean shouldDisplay(Map<String, Object> map) {
		log.info("init" + map);

		//이슈 리스트
		ArrayList<String> issueKeys = new ArrayList<String>();

        Object userValue = map.get("user");
        // An anonymous visitor (no "user" entry) has no approvals to show.
        if (userValue == null) {
            return false;
        }
        // The cast assumes the user entry is an ApplicationUser; any other type throws
        // ClassCastException before the try block.
        String userkey = ((ApplicationUser) userValue).getKey();

        try {
	        //결재 사용자 목록 조회 및 검증
	        signUserMngEntity[] signUserMngEntities = activeObjects.find(signUserMngEntity.class, Query.select().where("APPRVOAL_USERKEY = ? ", userkey));
	        for(signUserMngEntity se : signUserMngEntities)
	    	{
	    		// A row counts only if its portal id is non-null, its issue exists and its portal
	    		// id is not empty; the null test must come first because equals at the empty check
	    		// would throw on null.
	    		if(se.getPortalId() == null)
	    		{
	    			continue;
	    		}

	        	if(isIssueNull(se.getIssueKey()))
		    	{
		    		continue;
		    	}
		    	
		    	if(se.getPortalId().equals(""))
		    	{
		    		continue;
		    	}
	    		
	    		issueKeys.add(se.getIssueKey());
	    	}
	    }
	    catch(Exception e)
	    {
	    	// A failure is printed and swallowed, so the decision uses whatever keys were gathered
	    	// before it; a failure on the first row hides the item.
	    	e.printStackTrace();
	    	e.getMessage();
	    }
	    
	    // One qualifying row is enough to show the item.
	    if(issueKeys.size() > 0)
	    {
	    	return true;
	    }
	    else
	    {
			return false;
	    }
	}
	
	/**
	 * Returns true both when the issue is missing and when the lookup throws, so an unreadable key
	 * only skips that row.
	 */
	private boolean isIssueNull(String issuekey)
	{
		try
		{
			Issue result = issueManager.getIssueObject(issuekey);
			if(result == null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			e.getMessage();
			return true;
		}

	}
}
