/*
 * Defines a Jira custom field whose value is a plain string stored as limited text and passed
 * through unchanged when read or written. For display it fills a Velocity parameter map: first the
 * superclass entries and the login user and language, then, when an issue exists, approval data
 * fetched through getApprovalConfig. The config service returns a map holding the sign list,
 * writer, status and settings. The sign entries are split into reference and approver lists and
 * put into the template with issue details and a width for the approval table.
 */
package kr.calvilia.apps.kapproval.customfields;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.AbstractSingleFieldType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.LineList;
import kr.calvilia.apps.kapproval.entity.signUserMng;
import kr.calvilia.apps.kapproval.service.impl.configServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class ApprovalCustomField extends AbstractSingleFieldType<String>{
	
	private static final Logger log = LoggerFactory.getLogger(ApprovalCustomField.class);
	
	
	@JiraImport
    private final CustomFieldValuePersister customFieldValuePersister;
    @JiraImport
    private final GenericConfigManager genericConfigManager;

    /**
     * Field-injected, so it is set only after the constructor has run; getApprovalConfig and
     * therefore getVelocityParameters depend on it.
     */
    @Autowired
	private configServiceImpl configService;
   
    @ComponentImport
    protected final FieldManager fieldManager;
    @ComponentImport
    protected final OfBizDelegator ofBizDelegator;
    @ComponentImport
    protected final IssueService issueService;
    @ComponentImport
    protected final LocaleManager localeManager;

    
	/**
	 * Constructor injection fills the final fields; the superclass also receives the persister and
	 * config manager it uses for storing values.
	 */
	public ApprovalCustomField(CustomFieldValuePersister customFieldValuePersister
			, GenericConfigManager genericConfigManager
			, OfBizDelegator ofBizDelegator
			, FieldManager fieldManager
			, IssueService issueService
			, LocaleManager localeManager
			) {
		super(customFieldValuePersister, genericConfigManager);
		this.customFieldValuePersister = customFieldValuePersister;
		this.genericConfigManager = genericConfigManager;
		this.fieldManager = fieldManager;
		this.ofBizDelegator = ofBizDelegator;
		this.issueService = issueService;
		this.localeManager = localeManager;
	}
	
	@Override
	public String getStringFromSingularObject(String singularObject) {
		// A null value maps to null instead of calling toString on it, which would throw.
		if (singularObject == null) {
            return null;
        }
        else {
            return singularObject.toString();
        }
	}

	@Override
	public Map<String, Object>getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
		
		// parent key
		String parent = "null";
		if(issue != null) {
				if(issue.getParentObject() != null) {
					parent = issue.getParentObject().getKey();
				}
		}
		// Starts from the superclass parameters so the template keeps the standard entries; every
		// later put adds to this same map.
		Map<String, Object> result = super.getVelocityParameters(issue, field, fieldLayoutItem);
		// Custom Field 사용여부
		if(issue != null) {
			// restValue is set to 1 only when the issue already holds a value for this field;
			// otherwise the key is left absent.
			if(issue.getCustomFieldValue(field) != null) {
				result.put("restValue", 1);
			}
		}
		
		result.put("checkLicensed", "valid license");
		
		//로그인한 사람 언어
		ApplicationUser currentUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
		Locale locale = localeManager.getLocaleFor(currentUser);
		String language = locale.getLanguage();
		
		//접속로그인아이디
		ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
        // An anonymous viewer has no name or key, and the default locale above.
        String loginUsernm=appUser == null ? "" : appUser.getDisplayName();
        String loginUserkey=appUser == null ? "" : appUser.getKey();
        
        // Without an issue (the field's default value screen) there is no line to show.
        if(issue == null) {
        	return result;
        }
        
        //이.결과값 들
        HashMap map = (HashMap) this.getApprovalConfig(issue).getResultData();
        // The config result data is read as a map; keys used below are lineListEntity, workStatus,
        // arraySignList, writer, entity, detailCode, settingPassword, ynSuperuser and fieldId.
        List<LineList> lineListEntity = new ArrayList<LineList>();
        List<LineList> lineListSupport = new ArrayList<LineList>();
        List<LineList> lineList = (ArrayList)map.get("lineListEntity");
        String workStatus = (String) map.get("workStatus");
        
        //전체 사인 결제 리스트
        List<signUserMng> signUserMngEntity = new ArrayList<signUserMng>();
        List<signUserMng> signUserSupport = new ArrayList<signUserMng>();
        List<signUserMng> listsign = (ArrayList)map.get("arraySignList");
        // A missing arraySignList entry leaves listsign null, and this loop then throws
        // NullPointerException.
        for(signUserMng line : listsign) {
        	// Entries whose approval type is the Korean or English label for reference go to the
        	// support list; every other type counts as an approver.
        	if(line.getApprovalType().equals("참조") || line.getApprovalType().equals("Reference")) {
        		// 참조자
        		signUserSupport.add(line);
        	}
        	else {
        		// 결재자
        		signUserMngEntity.add(line);
        	}        	
        }
        //기본URL
        String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
        
        //jira status
        String translationNm = "";
        String statusName = "";
        // The translated and plain status names stay empty strings when the issue has no status.
        if(issue.getStatus() != null) {
        	translationNm = issue.getStatus().getNameTranslation();
        	statusName = issue.getStatus().getName();
        }
        
        // Dates are shown at day precision only; the same pattern is used for the creation date
        // and editDatetime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        IssueType it = issue.getIssueType();
        
        //결재자 한 명당 너비
        int approvalTdWith = 200;
        
        /* 기본 데이터 */
        result.put("createdateime", issue.getKey() != null ? format.format(issue.getCreated()) : "");
        // These values fall back to an empty string when the issue has no key, so the template
        // receives empty values instead of null.
        result.put("creator", issue.getKey() != null ? issue.getCreator() : "");
        result.put("issueTypeId", issue.getKey() != null ? issue.getIssueTypeId() : "");
        result.put("ProjectId", issue.getKey() != null ? issue.getProjectId() : "");
        result.put("issueKey", issue.getKey() != null ? issue.getKey() : "");
        result.put("statusid", issue.getKey() != null ? issue.getStatusId() : "");
        // Unlike the entries above, the issue type name has no key check and needs the issue type
        // to be present.
        result.put("issueTypeName", it.getName());
        
        // 결재라인 첫번째
        result.put("lineListEntity",lineListEntity);
        //레퍼런스
        result.put("lineListSupport",signUserSupport);
        
        // 결재라인 두번째
        result.put("arraySignList", signUserMngEntity);
        // 기안자
        result.put("writer", map.get("writer"));
        
        result.put("loginUsernm",loginUsernm);
        result.put("loginUserkey",loginUserkey);
        
        result.put("entity",map.get("entity"));
        result.put("baseUrl",baseUrl);
        result.put("language",language);
        result.put("translationNm",translationNm);
        result.put("workStatus",workStatus);
        result.put("statusName",statusName);
        result.put("editDatetime",format.format(new Date(System.currentTimeMillis())));
        result.put("imageKeyPath","kr.calvilia.apps.kapproval_jira");
        // The sign block is shown only when there is at least one sign entry; reference entries
        // count toward this.
        result.put("isVisbile",listsign.size() > 0 ? "visible" : "none");
        result.put("detailCode", map.get("detailCode"));
        // Width is 200 per approver and excludes references; for example, three approvers and two
        // references give 600.
        result.put("approvalWith",signUserMngEntity.size()*approvalTdWith);
        result.put("passwordDisplay", map.get("settingPassword"));
    	result.put("ynSuperuser", map.get("ynSuperuser"));
    	// Falls back to the literal text customfieldId when the config data has no fieldId.
    	result.put("customfieldId", map.get("fieldId") == null ? "customfieldId" : map.get("fieldId"));
        return result;
	}


	@Override
	public String getSingularObjectFromString(final String string) throws FieldValidationException {
		if (string == null) {
            return null;
        }
        else {
            return string;
        }
	}

	
	@Override
	protected PersistenceFieldType getDatabaseType() {
		return PersistenceFieldType.TYPE_LIMITED_TEXT;
	}


	@Override
	protected String getObjectFromDbValue(Object databaseValue) throws FieldValidationException {
		// The stored value is cast to String, so a stored value of another type throws
		// ClassCastException.
		return getSingularObjectFromString((String)databaseValue);
	}


	@Override
	protected Object getDbValueFromObject(String customFieldObject) {
		return getStringFromSingularObject(customFieldObject);
	}

	/**
	 * Looks up approval data by the issue's type name, key, project name, type id, project id and
	 * status; the translated status name and status id become empty strings when the issue has no
	 * status. The issue must have a type and a project.
	 */
	public KappResult getApprovalConfig(Issue issue) {
    	
		IssueType it = issue.getIssueType();
    	KappResult ka = configService.getApprovalInfo(issue,it.getName(),issue.getKey(),issue.getProjectObject().getName(),issue.getIssueTypeId(),issue.getProjectId()
    			,issue.getStatus() == null ? "" : issue.getStatus().getNameTranslation(),issue.getStatus() == null ? "" : issue.getStatus().getId());
    	
    	return ka;
    }
	
}
