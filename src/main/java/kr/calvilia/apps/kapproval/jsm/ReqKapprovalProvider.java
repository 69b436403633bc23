/*
 * Builds the context for a panel listing service-desk issues in which the current user is a
 * signer. getContextMap finds signer rows by the user's key and keeps the first row per issue key
 * through distinctArray and distinctByKey. It then loads each issue via getIssue and turns rows
 * with a portal id and project type "jiraSerivceDesk" into maps of display fields. Labels are
 * Korean when getLanguage returns "ko" and English otherwise.
 */
package kr.calvilia.apps.kapproval.jsm;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.annotations.PublicSpi;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.portal.PortalPageManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.sal.api.ApplicationProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kr.calvilia.apps.kapproval.entity.signUserMngEntity;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Scanned
@PublicSpi
public class ReqKapprovalProvider implements ContextProvider {
		
	private final ApplicationProperties applicationProperties;
	@ComponentImport
	private final ActiveObjects activeObjects;

	@ComponentImport
	private final IssueManager issueManager;

	@ComponentImport
	protected final LocaleManager localeManager;

	@ComponentImport
	protected final IssueTypeManager issueTypeManager;

	@ComponentImport
	private final ProjectManager projectManager;
	
	@ComponentImport
	private final AvatarService avatarService;
	
	@ComponentImport
	private final PortalPageManager portalPageManager;
	
	private static final Logger log = LoggerFactory.getLogger(ReqKapprovalProvider.class);


 
	
	
	
	
	
	public ReqKapprovalProvider(
			final ApplicationProperties applicationProperties,
			final ActiveObjects activeObjects,			
			final ProjectManager projectManager,
			final PortalPageManager portalPageManager,
			final IssueManager issueManager,
			final LocaleManager localeManager,
			final IssueTypeManager issueTypeManager,
			final AvatarService avatarService) {
		this.applicationProperties = applicationProperties;
		this.activeObjects = activeObjects;
		this.issueManager = issueManager;
		this.localeManager = localeManager;
		this.issueTypeManager = issueTypeManager;
		this.projectManager = projectManager;
		this.avatarService = avatarService;
		this.portalPageManager = portalPageManager;
	}
	
	@Override
	public void init(Map<String, String> map) throws PluginParseException {
		
	}

	@Override
	public Map getContextMap(Map<String, Object> context) {	
		
		ArrayList<HashMap> issueList = new ArrayList<HashMap>();
		
		Object obj =  context.get("user");
		
		// The context's user is cast and read outside the try block, so a missing user throws
		// instead of yielding an empty list.
		String userkey = ((ApplicationUser) obj).getKey();
		ComponentAccessor.getUserManager().getUserByKey(userkey);
		String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
		
		// 사용자가 결재자로 지정된 JSM 이슈 목록
		try {
			// APPRVOAL_USERKEY is the column name as the query uses it. It matches every signer
			// row assigned to this user key.
			signUserMngEntity[] signUserMngEntities = activeObjects.find(signUserMngEntity.class,	Query.select().where("APPRVOAL_USERKEY = ? ", userkey));
			List<signUserMngEntity> entityList = Arrays.stream(signUserMngEntities).collect(Collectors.toList());
			// Deduplication keys on getIssueKey and keeps the first row per issue in query order,
			// so each issue appears at most once even when the user signs it several times.
			entityList = distinctArray(entityList, "ISSUE_KEY");
			
			entityList.stream().forEach(item -> {
				signUserMngEntity approvals = item;
				// Both values are null-checked before equals. A row is kept only if its issue
				// loads, its portal id is non-empty and its prjType equals "jiraSerivceDesk"
				// exactly.
				if(approvals.getPortalId() != null && approvals.getPrjType() != null) {
					if(getIssue(approvals.getIssueKey()) != null && !approvals.getPortalId().equals("") && approvals.getPrjType().equals("jiraSerivceDesk")) {
						
						
						HashMap issueMap = new HashMap();											
						Issue issue = getIssue(approvals.getIssueKey());
						IssueType issueType = issue.getIssueType();						
						issueMap.put("IssueKey", issue.getKey());
						issueMap.put("description", issue.getDescription());
						issueMap.put("summary", issue.getSummary());
						// A null creator or reporter becomes "", while status, project and issue
						// type are read without null checks.
						issueMap.put("creator",issue.getCreator() == null ? "" : issue.getCreator().getDisplayName());
						issueMap.put("statusName", issue.getStatus().getName());
						issueMap.put("reporter", issue.getReporter() == null ? "" : issue.getReporter().getDisplayName());
						issueMap.put("serviceName", issue.getProjectObject().getName());
						issueMap.put("contextPath", baseUrl);
						issueMap.put("iconUrl", issueType.getIconUrl());
						issueMap.put("potalID", approvals.getPortalId());
						issueList.add(issueMap);
					}
				}
				
			});
							
			
		}catch(Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		

        // getLanguage is called once per label, and each call looks up the user and locale again.
        return EasyMap.build("issueList", issueList,
        					 "userKey", userkey,
        					 "all",getLanguage().equals("ko")? "전체":"ALL",
        					 "wait",getLanguage().equals("ko")? "결재대기":"PendingApproval",
        					 "approved",getLanguage().equals("ko")? "승인완료":"ApprovedApproval",
        					 "reject",getLanguage().equals("ko")? "반려완료":"RejectedApproval",
        					 "type",getLanguage().equals("ko")? "유형":"type",
        					 "reference",getLanguage().equals("ko")? "참조":"reference",
        					 "summary",getLanguage().equals("ko")? "요약":"summary",
        					 "portal",getLanguage().equals("ko")? "Service Desk":"Service Desk",
        					 "status",getLanguage().equals("ko")? "상태":"status",
        					 "requester",getLanguage().equals("ko")? "요청자":"requester"
        				);
	}
	
	/**
	 * Returns null both when the issue is not found and when the lookup throws, so callers need
	 * only one null check.
	 */
	private Issue getIssue(String issuekey) {
		try {
			return issueManager.getIssueObject(issuekey);
		}catch(Exception e) {
			e.printStackTrace();
			e.getMessage();
			return null;
		}
	}
	
	/**
	 * Returns the language code of the logged-in user's locale, for example "ko", which selects
	 * the Korean labels.
	 */
	public String getLanguage() {
		ApplicationUser appUser = ComponentAccessor.getUserManager().getUserByKey(ComponentAccessor.getJiraAuthenticationContext().getUser().getKey());
		Locale locale = localeManager.getLocaleFor(appUser);
		return locale.getLanguage();
	}
	
    /**
     * A null list is returned unchanged. The key argument is not read, and filtering always uses
     * getIssueKey.
     */
    private static List<signUserMngEntity> distinctArray(List<signUserMngEntity> target, Object key) {        
        if(target != null) {
            target = target.stream().filter(distinctByKey(o -> o.getIssueKey())).collect(Collectors.toList());
        }
        
        return target;
    }
    
    /**
     * The predicate keeps state in its own map. putIfAbsent returns null only the first time a key
     * is seen, so for keys A, B, A it yields true, true, false. A fresh predicate is needed for
     * each stream.
     */
    private static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }    
}
