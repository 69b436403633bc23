/*
 * Builds the template context for a service-desk request panel that shows an approval line.
 * getContextMap reads the issue, user, request type, service desk and portal from the incoming
 * context, then records the portal id through portalCheckAndSet. It reads setting rows 2 and 3
 * from ActiveObjects, fetches the approval configuration through getApprovalConfig and
 * configService, and splits the returned signers into approvers and references. Everything is
 * returned as one flat map of strings, lists and flags. When there is no issue yet, the issue
 * fields become empty strings and a random key is added.
 */
package kr.calvilia.apps.kapproval.jsm;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.annotations.PublicSpi;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.sal.api.ApplicationProperties;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.LineList;
import kr.calvilia.apps.kapproval.entity.SettingEntity;
import kr.calvilia.apps.kapproval.entity.issuehisEntity;
import kr.calvilia.apps.kapproval.entity.signUserMng;
import kr.calvilia.apps.kapproval.service.impl.configServiceImpl;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
@PublicSpi
public class JsmKapprovalProvider implements ContextProvider {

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
	
	@Autowired
	private configServiceImpl configService;
		
	private static final Logger log = LoggerFactory.getLogger(JsmKapprovalProvider.class);

	public JsmKapprovalProvider(
			final ApplicationProperties applicationProperties,
			final ActiveObjects activeObjects,			
			final ProjectManager projectManager,
			final IssueManager issueManager,
			final LocaleManager localeManager,
			final IssueTypeManager issueTypeManager
			) {
		this.applicationProperties = applicationProperties;
		this.activeObjects = activeObjects;
		this.issueManager = issueManager;
		this.localeManager = localeManager;
		this.issueTypeManager = issueTypeManager;
		this.projectManager = projectManager;
	}
	
	@Override
	public void init(Map<String, String> map) throws PluginParseException {
		
	}

	@Override
	public Map getContextMap(Map<String, Object> context) {
        final Issue issue = (Issue) context.get("issue");	
        final ApplicationUser user = (ApplicationUser) context.get("user");
	    // The unboxing cast throws a NullPointerException if the context carries no serviceDeskId.
	    int serviceDeskId = (int) context.get("serviceDeskId");
	    Gson gson = new Gson();	    
	    // The requestType, serviceDesk and portal objects are converted to Gson trees so their
	    // fields can be read by JSON name. getAsJsonObject throws if a value does not serialize to
	    // a JSON object.
	    JsonObject requestTypeJson = gson.toJsonTree(context.get("requestType")).getAsJsonObject();	    
		JsonElement issueTypeId = requestTypeJson.get("issueTypeId");
		
		JsonObject serviceDesk = gson.toJsonTree(context.get("serviceDesk")).getAsJsonObject();
		JsonElement projectId = serviceDesk.get("projectId");
		
		JsonObject portal = gson.toJsonTree(context.get("portal")).getAsJsonObject();
		JsonElement potalId = portal.get("id");
		String potalIdAsString = potalId.getAsString();
		
		//Portal ID 설정
		this.portalCheckAndSet(potalIdAsString);
		
		
		long prjID = projectId.getAsLong();	
		long issueTypid = issueTypeId.getAsLong();
		// The current user is looked up by key, and that user's locale decides the language code
		// passed to the template.
		ApplicationUser currentUser = ComponentAccessor.getUserManager().getUserByKey(ComponentAccessor.getJiraAuthenticationContext().getUser().getKey());
		Locale locale = localeManager.getLocaleFor(currentUser);
		String language = locale.getLanguage();
		ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
		String loginUsernm = appUser.getDisplayName();
		String loginUserkey = appUser.getKey();
		
 
		// Setting row 2 keeps a flag in its approvalLineTy column, and only the first matching row
		// is read. With no row, ynPasswd stays "", which later still yields passwordDisplay
		// "block". Only an explicit value other than "Y" hides the password field.
		final int settingKey = 2;
		String ynPasswd = "";
		//설정 조회
		SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class,
				Query.select().where("SETTING_KEY = ? ", settingKey));
		if(settingEntities.length>0) {
			List<String> passwordUse = Arrays.stream(settingEntities).map(SettingEntity::getApprovalLineTy).collect(Collectors.toList());
			ynPasswd = passwordUse.get(0);				
		}
		
		final int settingSuperUserKey = 3;
		String ynSuperuser = "";
		//설정 조회
		SettingEntity[] settingSuperuser = activeObjects.find(SettingEntity.class,
				Query.select().where("SETTING_KEY = ? ", settingSuperUserKey));
		
		// Each setting row 3 holds a user key in approvalLineTy, and the loop stops at the first
		// match with "Y". With no rows, ynSuperuser stays "", which the output maps to "N".
		if(settingSuperuser.length > 0) {
			for(SettingEntity superuser : settingSuperuser) {
				if(appUser.getKey().equals(superuser.getApprovalLineTy())) {
					ynSuperuser = "Y";
					break;
				}else {
					ynSuperuser = "N";
				}
			}
		}
		
		// The result data must be a HashMap holding lineListEntity, workStatus, arraySignList,
		// writer, entity and detailCode. Otherwise the cast or the later loop over arraySignList
		// fails.
		HashMap map = (HashMap) getApprovalConfig(issue, prjID, issueTypid).getResultData();
		List<LineList> lineListEntity = new ArrayList<LineList>();
		List<LineList> lineListSupport = new ArrayList<LineList>();
		List<LineList> list = (ArrayList<LineList>) map.get("lineListEntity");
		String workStatus = (String) map.get("workStatus");		
		
		List<signUserMng> signUserMngEntity = new ArrayList<>();
		List<signUserMng> signUserSupport = new ArrayList<>();
		List<signUserMng> listsign = (ArrayList<signUserMng>) map.get("arraySignList");
		// Signers whose approval type is "참조" or "Reference" go to the reference list, and all
		// others count as approvers. A signer with a null approval type throws here.
		for(signUserMng line : listsign) {
			if(line.getApprovalType().equals("참조") || line.getApprovalType().equals("Reference")) {
				signUserSupport.add(line);
			}else {
				signUserMngEntity.add(line);
			}
		}
		
		String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");		
		// Issue-based values fall back to "" when the panel is rendered without an issue.
		String translationNm = (issue != null) ? issue.getStatus().getNameTranslation() : "";
		String statusName = (issue != null) ? issue.getStatus().getName() : "";
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		// The issue type name comes from the request type's issueTypeId, not from the issue, so it
		// is available even before the issue exists.
		IssueType it = issueTypeManager.getIssueType(String.valueOf(issueTypid));
		// The per-approver width multiplies into approvalWith. For example, 3 approvers give 3 ×
		// 200 = 600, and reference signers are not counted.
		int approvalTdWith = 200;		
		// EasyMap.build takes alternating keys and values. isVisbile is "visible" when there is
		// any signer, references included, and randomKey is generated only when there is no issue.
		return EasyMap.build("checkLicensed", "valid license",
							"createdateime",(issue != null) ?format.format(issue.getCreated()):"",
							"creator",(issue != null) ? issue.getCreator() : "",
							"issueTypeId", (issue != null) ? issue.getIssueTypeId() : "",
							"ProjectId",(issue != null) ? issue.getProjectId() : "", 
							"issueKey",(issue != null) ? issue.getKey() : "", 
							"statusid", (issue != null) ? issue.getStatusId() : "", 
							"issueTypeName", it.getName(),
							"lineListEntity", lineListEntity,
							"lineListSupport", signUserSupport,
							"arraySignList", signUserMngEntity, 
							"writer", map.get("writer"),
							"loginUsernm", loginUsernm,
							"loginUserkey", loginUserkey,
							"entity", map.get("entity"),
							"baseUrl", baseUrl,
							"language", language,
							"potalId", potalIdAsString,
							"translationNm", translationNm,
							"workStatus", workStatus,
							"statusName", statusName,
							"passwordDisplay", (ynPasswd.equals("Y") || ynPasswd.equals("")) ? "block": "none",
							"ynSuperuser", ynSuperuser.equals("Y") ? "Y":"N",
							"editDatetime", format.format(new Date(System.currentTimeMillis())),
							"imageKeyPath", "kr.calvilia.apps.kapproval_jira",
							"isVisbile", (listsign.size() > 0) ? "visible" : "none",
							"detailCode", map.get("detailCode"),
							"approvalWith",signUserMngEntity.size() * approvalTdWith,
							"randomKey",(issue == null) ? randomKey() :""
		);
	}

	/**
	 * Without an issue, names are resolved from the project and issue type ids, with a null issue
	 * key and empty status values. With an issue, every argument comes from the issue itself, and
	 * status translation and id become "" when the status is null.
	 */
	public KappResult getApprovalConfig(Issue issue, long prjID, long issueTypid) {

		KappResult ka;
		if (issue == null) {
			IssueType it = issueTypeManager.getIssueType(String.valueOf(issueTypid));
			String prjNm = projectManager.getProjectObj(prjID).getName();
			ka = configService.getApprovalInfo(issue, it.getName(), null, prjNm,
					String.valueOf(issueTypid), prjID, "", "");
		} else {
			final IssueType it = issue.getIssueType();
			ka = configService.getApprovalInfo(issue, it.getName(), issue.getKey(), issue.getProjectObject().getName(),
					issue.getIssueTypeId(), issue.getProjectId(),
					(issue.getStatus() == null) ? "" : issue.getStatus().getNameTranslation(),
					(issue.getStatus() == null) ? "" : issue.getStatus().getId());
		}

		return ka;
	}
	
    /**
     * Returns 10 lowercase letters. nextFloat lies in [0,1), so multiplying by 26 and truncating
     * gives 0 to 25 added to 97. For example, 0.5 gives 97 + 13 = 110, which is 'n'.
     */
    public String randomKey() {
        int leftLimit = 97; // letter 'a'
        int rightLimit = 122; // letter 'z'
        int targetStringLength = 10;
        Random random = new Random();
        StringBuilder buffer = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            int randomLimitedInt = leftLimit + (int)
              (random.nextFloat() * (rightLimit - leftLimit + 1));
            buffer.append((char) randomLimitedInt);
        }

        return buffer.toString();
    }
    
    /**
     * Both branches create one JSM row holding the given portal id. When rows already exist, every
     * JSM row is deleted first, so a single uninterrupted run leaves just one. Any exception is
     * printed and swallowed so the panel still renders.
     */
    private void portalCheckAndSet(String potalid) {
    	try {
    		issuehisEntity[] issuehisEntities = activeObjects.find(issuehisEntity.class,Query.select().where("PORTAL_TYPE = ?", "JSM"));
    		if(issuehisEntities.length>0) {
    			//기존 JSM 포털 데이터 있으면 삭제 후 재생성
    			activeObjects.deleteWithSQL(issuehisEntity.class, "PORTAL_TYPE = ? ", "JSM");
    			issuehisEntity entity = activeObjects.create(issuehisEntity.class);
    			entity.setPortalType("JSM");
    			entity.setPotalID(potalid);
    			entity.save();
    			
    		}else { 
    			//새로 삽입
    			issuehisEntity entity = activeObjects.create(issuehisEntity.class);
    			entity.setPortalType("JSM");
    			entity.setPotalID(potalid);
    			entity.save();				
    		}
    		
    	}catch(Exception e) {
    		e.getStackTrace();
    		e.printStackTrace();
    	}
    }
}
