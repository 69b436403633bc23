/*
 * Stores and serves approval-line configuration for Jira issues through Active Objects tables. A
 * line is kept as a header row (configEntity) plus approver rows (LineListEntity), grouped into
 * variants by LINE_SEQ. Each variant is either a default, or is chosen by the requester's
 * organisation (ConfigDetailEntity) or by an issue field value (ConfigFiledsEntity). Bindings to a
 * project, issue type and workflow status (applyListEntity) decide which line an issue uses, and
 * enabled bindings add an approval condition class to workflow transitions. Per-issue sign rows
 * (signUserMngEntity) feed pending lists and gadget views, and approval actions are passed row by
 * row to issueRegService.saveSignInfo as a map.
 */
package kr.calvilia.apps.kapproval.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.bc.workflow.WorkflowService;
import com.atlassian.jira.bc.workflow.WorkflowTransitionService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ConditionDescriptor;
import com.opensymphony.workflow.loader.ConditionsDescriptor;
import com.opensymphony.workflow.loader.DescriptorFactory;
import com.opensymphony.workflow.loader.RestrictionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.ConfigDetail;
import kr.calvilia.apps.kapproval.entity.ConfigDetailEntity;
import kr.calvilia.apps.kapproval.entity.ConfigFileds;
import kr.calvilia.apps.kapproval.entity.ConfigFiledsEntity;
import kr.calvilia.apps.kapproval.entity.LineList;
import kr.calvilia.apps.kapproval.entity.LineListEntity;
import kr.calvilia.apps.kapproval.entity.LineSeqEntity;
import kr.calvilia.apps.kapproval.entity.SettingEntity;
import kr.calvilia.apps.kapproval.entity.SettingMng;
import kr.calvilia.apps.kapproval.entity.applyList;
import kr.calvilia.apps.kapproval.entity.applyListEntity;
import kr.calvilia.apps.kapproval.entity.config;
import kr.calvilia.apps.kapproval.entity.configEntity;
import kr.calvilia.apps.kapproval.entity.issueMngEntity;
import kr.calvilia.apps.kapproval.entity.orgEntity;
import kr.calvilia.apps.kapproval.entity.orgUserEntity;
import kr.calvilia.apps.kapproval.entity.replaceUserEntity;
import kr.calvilia.apps.kapproval.entity.signUserMng;
import kr.calvilia.apps.kapproval.entity.signUserMngEntity;
import kr.calvilia.apps.kapproval.entity.workFlowStEntity;
import kr.calvilia.apps.kapproval.service.configService;
import kr.calvilia.apps.kapproval.utills.StringUtil;

import net.java.ao.DBParam;
import net.java.ao.Preload;
import net.java.ao.Query;

import org.ofbiz.core.entity.GenericValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Each configService method below hands its arguments to one private or public method of this
 * class. The injected final fields are the only instance state; everything else lives in Active
 * Objects tables or in Jira's managers.
 */
@Service
@Named
@Preload
public class configServiceImpl implements configService {

    private static final Logger log = LoggerFactory.getLogger(configServiceImpl.class);

    /**
     * Every plugin table that this class reads or writes, including lines, approvers, bindings,
     * sign rows, settings, organisations and the sequence counter, goes through this handle.
     */
    @ComponentImport
    private final ActiveObjects activeObjects;  //액티브 오브젝트

    @ComponentImport
    private final ProjectManager projectManager;   //프로젝트

    @ComponentImport
    private final IssueManager issueManager;       //이슈쪽

    @ComponentImport
    private final WorkflowManager workflowManager;  //Workflow

    @ComponentImport
    private final WorkflowService workflowService;  //Workflow

    /**
     * Used only by bulkApprovalProcess to re-check the current user's password before a bulk
     * approval.
     */
    @ComponentImport
    private final LoginService loginInfo;  //Loginfo

    /**
     * Used by addConditionToWorkflw to register the approval condition on a named transition of a
     * workflow.
     */
    @ComponentImport
    private final WorkflowTransitionService workflowTransitionService;    //transition status

    @ComponentImport
    private final AvatarService avatarService;  //아바타

    @ComponentImport
    private final IssueTypeSchemeManager issueTypeSchemeManager;   //ISSUETYPE

    @ComponentImport
    private final WorkflowSchemeManager workflowSchemeManager;   //ISSUETYPE Workflow

    @ComponentImport
    private final ProjectRoleManager projectRoleManager;

    /**
     * Read by isLicenseValid to turn the plugin's license state into a message string.
     */
    @ComponentImport
    private final PluginLicenseManager licenseManager; //라이센스

    @ComponentImport
    private final FieldManager fieldManager;  //필드매니저


    /**
     * Supplies the per-sequence approver, organisation and field lists, and the detail code, for
     * editSlectAllList.
     */
    @Autowired
    private final orgServiceImpl orgService;  //orgService

    @Autowired
    private final SettingServiceImpl settingService;  //SettingService

    /**
     * Each approval action, whether it comes from the external API or from a bulk request, is
     * recorded through saveSignInfo on this service.
     */
    @Autowired
    private final issueRegServiceImpl issueRegService;  //issueRegService

    /**
     * This class name is written into the "class.name" argument of the workflow conditions this
     * class adds. The add and delete methods use contains() on that argument to find conditions
     * already present.
     */
    private final String kApprovalConditionName = "kr.calvilia.apps.kapproval.workflow.condition.ApprovalLineCondition";

    @Inject
    public configServiceImpl(final ActiveObjects activeObjects,
                             ProjectManager projectManager,
                             IssueManager issueManager,
                             WorkflowManager workflowManager,
                             WorkflowService workflowService,
                             SettingServiceImpl settingService,
                             WorkflowTransitionService workflowTransitionService,
                             AvatarService avatarService,
                             IssueTypeSchemeManager issueTypeSchemeManager,
                             WorkflowSchemeManager workflowSchemeManager,
                             ProjectRoleManager projectRoleManager,
                             PluginLicenseManager licenseManager,
                             LoginService loginInfo,
                             FieldManager fieldManager,
                             orgServiceImpl orgService,
                             issueRegServiceImpl issueRegService) {
        this.activeObjects = activeObjects;
        this.projectManager = projectManager;
        this.issueManager = issueManager;
        this.workflowManager = workflowManager;
        this.workflowService = workflowService;
        this.workflowTransitionService = workflowTransitionService;
        this.avatarService = avatarService;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
        this.workflowSchemeManager = workflowSchemeManager;
        this.projectRoleManager = projectRoleManager;
        this.licenseManager = licenseManager;
        this.fieldManager = fieldManager;
        this.orgService = orgService;
        this.issueRegService = issueRegService;
        this.loginInfo = loginInfo;
        this.settingService = settingService;
    }

    /**
     * <p>결재선 확정하기</p>
     * @param config
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult saveApprovalLine(Object config) throws KappExceptionHandler, Exception {
        return saveApproval(config);
    }

    /**
    * <p>일괄 결재 처리하기</p>
    * @param config
    * @return KappResult
    * @throws KappExceptionHandler
    * @throws Exception
    */
    @Override
    public KappResult bulkApprovalList(Object config) throws KappExceptionHandler, Exception{
        return bulkApprovalProcess(config);
    }

    /**
     * <p>결재선 적용하기 </p>
     * @param config
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult saveApprovalApplyLine(Object config) throws KappExceptionHandler, Exception{
        return saveApprovalApply(config);
    }

    /**
     * <p>전체 결재선 리스트 가져오기  </p>
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getApprovalList() throws KappExceptionHandler, Exception{
        // The result data is a list of config objects, one per configEntity row. Each lineNum is
        // the row ID, and the apply summary is rebuilt from the enabled bindings of that line.
        return selectApprovaList();
    }

    /**
     * <p>결재선 삭제하기  </p>
     * @param num
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult removeLine(String num) throws KappExceptionHandler, Exception{
        // num must parse as an int. The header row with that ID is removed first, then every
        // binding, approver, organisation and field row whose LINE_NUM equals num.
        return removeKappLine(num);
    }

    /**
     * <p>결재선 선택했을때 헤더의 결재선 명이 등록되도록 수정하기 </p>
     * @param num
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult editApprovalLine(String num) throws KappExceptionHandler, Exception{
        // Returns the header, its approvers, bindings, organisation details and field values for
        // one line as flat lists, plus the project list that the edit dialog needs.
        return editSlectList(num);
    }

    /**
     * <p>결재선명 업데이트하기</p>
     * @param key
     * @param name
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult saveApprovalLineName(String key, String name) throws KappExceptionHandler, Exception{
        return saveLineNm(key, name);
    }

    /**
     * <p>결재선 설명 업데이트하기</p>
     * @param key
     * @param desc
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult saveApprovalLineDesc(String key, String desc) throws KappExceptionHandler, Exception{
        return saveLineDesc(key, desc);
    }

    /**
     * <p>결재선 적용된 리스트 수정 하기 </p>
     * @param num
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult editApprovalAllLine(String num) throws KappExceptionHandler, Exception{
        // Unlike editApprovalLine, the approvers, organisations and fields are grouped per
        // LINE_SEQ variant.
        return editSlectAllList(num);
    }

    /**
     * <p>프로젝트 리스트 가져오기 </p>
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getProjects() throws KappExceptionHandler, Exception{
        return allProjectList();
    }

    /**
     * <p>선택된 프로젝트 이슈타입 가져오기 </p>
     * @param id
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getIssueType(int id) throws KappExceptionHandler, Exception{
        return getIssueTypes(id);
    }

    /**
     * <p>jira  Workflow 가져오기 </p>
     * @param prjid
     * @param id
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getWorkFlows(String prjid, String id) throws KappExceptionHandler, Exception{
        // prjid must parse as a Long, and id is an issue type ID. The result gives the workflow
        // name and its steps with their status IDs.
        return getjiraWorkFlows(prjid, id);
    }

    /**
     * <p>선택한 워크플로우 상태의 전이 리스트 가져오기 </p>
     * @param id
     * @param value
     * @param wfnm
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getTransApproval(String id, String value, String wfnm) throws KappExceptionHandler, Exception{
        return getTransState(id, value, wfnm);
    }

    /**
     * <p>결재선 편집하기 클릭시 지정한 결재선명 가져오기</p>
     * @param seq
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getEditLindList(int seq) throws KappExceptionHandler, Exception{
        // Loads the approver, organisation and field rows of a single LINE_SEQ variant, whichever
        // line it belongs to.
        return searchEditLineInfo(seq);
    }

    /**
     * <p>결재선 삭제하기 </p>
     * @param seq
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult deleteTypeLine(int seq) throws KappExceptionHandler, Exception{
        // Removes one LINE_SEQ variant. The header row and the line's bindings stay in place.
        return removeTypeLine(seq);
    }

    /**
     * <p>결재상태 업데이트하기 </p>
     * @param ty
     * @param issukey
     * @param userkey
     * @param path
     * @param dcrmk
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult externalApproval(String ty, String issukey, String userkey, String path, String dcrmk) throws KappExceptionHandler, Exception{
        // ty becomes the processing type passed to saveSignInfo, and dcrmk is the remark stored
        // with the action.
        return approvalToExternal(ty, issukey, userkey, path, dcrmk);
    }

    /**
     * <p>전체 결재 리스트 가져오기 </p>
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getAllPendingList() throws KappExceptionHandler, Exception{
        // The first element of the result list describes the current user and settings, and the
        // remaining elements are pending items.
        return selectAllPendingList();
    }

    /**
     * <p>이슈의 결재 정보 가져오기</p>
     * @param issuekey
     * @param userkey
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getApprovalLineInfo(String issuekey, String userkey) throws KappExceptionHandler, Exception{
        return selectApprovalinfo(issuekey, userkey);
    }

    /**
     * <p>결재선 가져오기</p>
     * @param filedname
     * @param fieldvalue
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    @Override
    public KappResult getCustomFiledApprovalLine(String filedname, String fieldvalue) throws KappExceptionHandler, Exception{
        // Builds a fresh approver template for the variant whose field name and value match, with
        // nothing stored per issue.
        return selectCustomFiledApprovalLine(filedname, fieldvalue);
    }

    /**
     * <p>외부 결제 열계 API 호출시 </p>
     * @param procType
     * @param issukey
     * @param userkey
     * @param path
     * @param dcrmk
     * @return kappresult
     * @throws KappExceptionHandler
     * @throws Exception
     */
   private KappResult approvalToExternal(String procType, String issukey, String userkey, String path, String dcrmk) throws KappExceptionHandler, Exception{
       // Records an approval action that arrives from outside the Jira UI. It validates the
       // inputs, finds the sign rows of this approver on the issue and sends each row to
       // saveSignInfo. It returns "No Data" when no row matches and "completed" when the
       // approver's first row is already approved.
       KappResult result = new KappResult();

       //배치입력시 오류 처리 및 함수상단에서 처리하기
       if(StringUtil.isEmpty(procType)){
           throw new IllegalArgumentException("The approvalty is null");
       }
       if(StringUtil.isEmpty(issukey)){
           throw new IllegalArgumentException("The issuekey is null");
       }
       if(StringUtil.isEmpty(userkey)){
           throw new IllegalArgumentException("The userkey is null");
       }
       if(StringUtil.isEmpty(path)){
           throw new IllegalArgumentException("The path is null");
       }

       // This matches only the approver key column, so a replacement user's key finds no rows here
       // and the call returns "No Data".
       signUserMngEntity[] signs = activeObjects.find(signUserMngEntity.class, Query.select()
               .where("ISSUE_KEY = ? AND APPRVOAL_USERKEY = ?", issukey, userkey));

       if(signs.length==0){
           result.setResultCode(200);
           result.setResultMsg("No Data");
           return result;
       }
       List<String> currentStatus = Arrays.stream(signs).map(signUserMngEntity::getStatus).collect(Collectors.toList());
       // Only the first row's status is consulted. With two rows whose statuses are "Y" and "N",
       // the whole call returns "completed" and neither row is sent.
       String status = currentStatus.get(0);

       if("Y".equals(status)){
           result.setResultCode(200);
           result.setResultMsg("completed");
           return result;
       }

       for(signUserMngEntity e: signs){

           //외부(메일에서처리시 오류 처리 리턴시 처리여부로 채크 )
           LinkedHashMap config = new LinkedHashMap();
           // These keys make up the map that saveSignInfo reads. A new map is built for each row,
           // so no values carry over between rows.
           config.put("lineName",e.getLineName());
           config.put("lineNum", String.valueOf(e.getLineNum()));
           config.put("procType", procType);
           config.put("prjid", e.getPrjid());
           config.put("issueid", String.valueOf(e.getIssueid()));
           // The issue type name is sent as a fixed placeholder text rather than looked up.
           config.put("issueTynm", "issueTynm");
           config.put("approvalUser", e.getApprovalUser());
           config.put("apprvoalUserkey", e.getApprvoalUserkey());
           config.put("replaceUser", e.getReplaceUser());
           config.put("replaceUserKey", e.getReplaceUserKey());
           config.put("approvalType", e.getApprovalType());
           config.put("approvalOrderNm", e.getApprovalOrderNm());
           config.put("issueKey", e.getIssueKey());
           // The super-user fields are sent empty, so this path always acts as the named approver.
           config.put("superuser", ""); //수퍼 유저 체크로직 추가필요
           config.put("superuserkey", ""); //수퍼 유저 체크 로직 추가 필요
           // The approval path and the caller's user key are added only on this external path; the
           // bulk path does not put these two keys into its map.
           config.put("approvalPath",path);
           config.put("dcrmk", dcrmk);
           config.put("userkey", userkey);

           // The first result whose code is not 200 is returned at once, and the rows after it are
           // left unprocessed. Exceptions are printed and then rethrown unchanged.
           try {
               KappResult signed = issueRegService.saveSignInfo(config);
               if (signed.getResultCode() != 200) {
                   return signed;
               }
           } catch (KappExceptionHandler kappExceptionHandler) {
               kappExceptionHandler.printStackTrace();
               throw kappExceptionHandler;
           } catch (Exception e1) {
               e1.printStackTrace();
               throw e1;
           }

       }

       // Reached only when every row was accepted with code 200.
       result.setResultCode(200);
       result.setResultMsg("Success");

       return result;
   }

    /**
     * 데이터베이스에서 사전 설정된 결재선 가져오기
     * @param fieldname
     * @param fieldvalue
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult selectCustomFiledApprovalLine(String fieldname, String fieldvalue) throws KappExceptionHandler, Exception{
        // Finds the variant whose field name and value match, copies its approvers into new
        // signUserMng entries with pending defaults, and returns them together with the "other"
        // settings.
        KappResult result = new KappResult();
        // If no field row matches, both values stay 0, and the approver query then looks for
        // LINE_NUM 0 and LINE_SEQ 0.
        int LineNum = 0;
        int LineSeq = 0;
        ArrayList<signUserMng> arraySignList = new ArrayList<>();
        // An unchecked cast: the settings service is expected to put a list of SettingMng into its
        // result data.
        List<SettingMng> settings = (List<SettingMng>) settingService.getSettingLineInfo().getResultData();  //other 정보
        ConfigFiledsEntity[] configFiledsEntities = activeObjects.find(ConfigFiledsEntity.class, Query.select()
                .where("FILED_NAME = ? AND FILED_VALUE = ?", fieldname, fieldvalue));
        // When several field rows match, the last one returned by the database decides the line
        // and sequence.
        for(ConfigFiledsEntity configFiledsEntity: configFiledsEntities){
            LineNum = configFiledsEntity.getLineNum();
            LineSeq = configFiledsEntity.getLineSeq();
        }

        LineListEntity[] lineListEntity = activeObjects.find(LineListEntity.class,Query.select()
                .where("LINE_NUM = ? AND  LINE_SEQ = ? ", LineNum, LineSeq));

        // The current user is used only as the viewer for the avatar URLs.
        ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
        for(LineListEntity entity: lineListEntity){
            signUserMng signUserMng = new signUserMng();
            signUserMng.setApprovalPosition(entity.getApprovalPosition());
            signUserMng.setApprovalOrderNm(entity.getApprovalOrderNm());
            signUserMng.setApprovalType(entity.getApprovalType());
            signUserMng.setApprovalUser(entity.getApprovalFix());
            signUserMng.setApprvoalUserkey(entity.getApprvoalUserkey());
            // The replacement user is looked up twice, once for the display name and once for the
            // key, each time through getReplaceUser's date-range check.
            signUserMng.setReplaceUser(this.getReplaceUser(entity.getApprvoalUserkey(), "display"));
            signUserMng.setReplaceUserKey(this.getReplaceUser(entity.getApprvoalUserkey(), "key"));
            signUserMng.setLineNum(entity.getLineNum());
            // Every template entry starts as not approved, not completed, without a remark and
            // with its button off, because no issue exists yet.
            signUserMng.setStatus("N");
            signUserMng.setDcRmk("");
            signUserMng.setYnCompleted("N");
            signUserMng.setLastApprovalUser("");
            signUserMng.setYnReplaceApprvoal("N");
            signUserMng.setButtonStatus("N");
            signUserMng.setAvatarUrl(getAvatarUrl(appUser, entity.getApprvoalUserkey()));
            signUserMng.setWorkflowStatusId(0);
            arraySignList.add(signUserMng);
        }

        HashMap hm = new HashMap();
        hm.put("arraySignList", arraySignList);
        hm.put("settings", settings);
        result.setResultData(hm);
        return result;
    }

    /**
     * <p>gadget 정보 가져오기</p>
     * @param issuekey
     * @param userkey
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult selectApprovalinfo(String issuekey, String userkey) throws KappExceptionHandler, Exception {
        // Copies every sign row of the issue into signUserMng objects for the gadget view. Avatars
        // are resolved as seen by the user identified by userkey.
        KappResult result = new KappResult();
        // The issue lookup runs before the key checks, so an empty key reaches isIssueNull before
        // its own emptiness check.
        Issue issue = isIssueNull(issuekey);

        if (issue == null) {  //이슈가 없을 경우 오류 발생
            throw new IllegalArgumentException("The issue does not exist");
        }

        if (StringUtil.isEmpty(issuekey)) {
            throw new IllegalArgumentException("The issuekey is null");
        }

        if (StringUtil.isEmpty(userkey)) {
            throw new IllegalArgumentException("The userkey is null");
        }

        // This user comes from the userkey argument, not from the logged-in user, and may be null
        // when the key is unknown.
        ApplicationUser appUser = ComponentAccessor.getUserManager().getUserByKey(userkey);
        ArrayList<signUserMng> arraySignList = new ArrayList<>();
        // This covers every sign row of the issue across all lines and sequences, in the order the
        // database returns them.
        signUserMngEntity[] sign = activeObjects.find(signUserMngEntity.class, Query.select()
                .where("ISSUE_KEY = ?  ", issuekey));

        Arrays.stream(sign).forEach(item->{
            signUserMng e = new signUserMng();
            e.setApprovalPath(item.getApprovalPath());
            e.setApprovalPosition(item.getApprovalPosition());
            e.setPortalId(item.getPortalId());
            e.setAvatarUrl(getAvatarUrl(appUser, item.getApprvoalUserkey()));
            e.setLineName(item.getLineName());
            e.setIssueName(item.getIssueName());
            e.setPrjName(item.getPrjName());
            e.setWorkflowStatusId(item.getWorkflowStatusId());
            e.setApprovalPath(item.getApprovalPath());
            e.setYnCompleted(item.getYnCompleted());
            e.setYnReplaceApprvoal(item.getYnReplaceApprvoal());
            e.setLastApprovalUser(item.getLastApprovalUser());
            e.setApprvoalUserkey(item.getApprvoalUserkey());
            e.setReplaceUser(item.getReplaceUser());
            e.setReplaceUserKey(item.getReplaceUserKey());
            e.setButtonStatus(item.getButtonStatus());
            e.setPkid(item.getPkid());
            e.setApprovalTime(item.getApprovalTime());
            e.setApprovalUser(item.getApprovalUser());
            e.setLineNum(item.getLineNum());
            e.setDatatime(item.getDatatime());
            e.setYnReplaceApprvoal(item.getYnReplaceApprvoal());
            e.setStatus(item.getStatus());
            e.setApprovalOrderNm(item.getApprovalOrderNm());
            e.setIssueKey(item.getIssueKey());
            e.setPrjid(item.getPrjid());
            e.setPrjType(item.getPrjType());
            e.setDcRmk(item.getDcRmk());
            e.setRowNum(item.getRowNum());
            e.setIssueid(item.getIssueid());
            e.setSuperuser(item.getSuperuser());
            e.setSuperuserkey(item.getSuperuserkey());
            arraySignList.add(e);
        });

        result.setResultMsg("SUCCESS");
        result.setResultData(arraySignList);
        return result;
    }

    /**
     * <p>미 결재 목록 기져오기 </p>
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult selectAllPendingList() throws KappExceptionHandler, Exception{
        // Builds the current user's pending-approval list. Element 0 is a map of user details and
        // settings, and each later element describes one issue waiting for this user. Any
        // exception is printed and swallowed, and the list collected so far is returned.
        KappResult result = new KappResult();
        ArrayList<HashMap> pendingList = new ArrayList<>();

        // This map becomes element 0 of the result. The front end reads the password option, the
        // user names and the super-user flag from it.
        HashMap appUserMap = new HashMap();

        try {
            // Setting key 2 holds the password option. If several rows exist, the last one read
            // wins.
            int SETTING_APPROVAL_PASSWORD_KEY = 2;
            SettingEntity[] settingPassword = activeObjects.find(SettingEntity.class, Query.select()
                    .where("SETTING_KEY = ? ", SETTING_APPROVAL_PASSWORD_KEY));
            for (SettingEntity option : settingPassword) {
                appUserMap.put("passwordOption", option.getApprovalLineTy()); //비밀번호 사용 여부
            }
            // If no one is logged in, the getters on the next lines throw, the catch swallows the
            // error and an empty list is returned.
            ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
            appUserMap.put("username", appUser.getUsername());
            appUserMap.put("displayname", appUser.getDisplayName());
            appUserMap.put("userkey", appUser.getKey());
            pendingList.add(appUserMap);
            // Setting key 3 rows each hold one super-user key. A match sets "Y" and stops the
            // loop. With no rows the flag is never set and is read below as "".
            int SETTING_APPROVAL_SUPERUSERS_KEY = 3;
            SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select()
                    .where("SETTING_KEY = ? ", SETTING_APPROVAL_SUPERUSERS_KEY));
            //슈퍼 유저 확인
            for (SettingEntity entity : settingEntities) {
                if (appUser.getKey().equals(entity.getApprovalLineTy())) {
                    appUserMap.put("YnSuperUser", "Y");
                    break;
                } else {
                    appUserMap.put("YnSuperUser", "N");
                }
            }
            signUserMngEntity[] signUserMngEntities;
            //수퍼 유저가 확인 할경우 히스토리에 등록된 모든 정보 가져오기
            String YnSuperUser = appUserMap.get("YnSuperUser") == null ? "" : (String) appUserMap.get("YnSuperUser");
            // A super user sees every unapproved sign row. Everyone else sees only rows where they
            // are the approver or the replacement.
            if (YnSuperUser.equals("Y")) {
                signUserMngEntities = activeObjects.find(signUserMngEntity.class, Query.select()
                        .where(" STATUS = ?", "N"));
            } else {
                signUserMngEntities = activeObjects.find(signUserMngEntity.class, Query.select()
                        .where(" (APPRVOAL_USERKEY = ? OR REPLACE_USER_KEY = ?) AND STATUS = ?", appUser.getKey(), appUser.getKey(), "N"));
            }
            // Each candidate row still has to pass pendingApprovalCheck. Rows whose issue can no
            // longer be loaded are skipped.
            for (signUserMngEntity se : signUserMngEntities) {
                Issue issue = isIssueNull(se.getIssueKey());
                if (issue != null) {
                    if (pendingApprovalCheck(appUser, issue, se, YnSuperUser)) {
                        HashMap pend = new HashMap();
                        pend.put("summary", issue.getSummary());
                        pend.put("issueKey", issue.getKey());
                        pend.put("issueType", issue.getIssueTypeId());
                        pend.put("workflowsStatus", se.getWorkflowStatusName());
                        pend.put("timestamp", issue.getCreated());
                        pend.put("prjName", se.getPrjName());
                        pend.put("approvalUser", se.getApprovalUser());
                        pend.put("approvalUserKey", se.getApprvoalUserkey());
                        pend.put("issueName", se.getIssueName());
                        // Every item in this list is pending by construction, so its state is
                        // fixed to "N".
                        pend.put("approvalstate", "N"); //결재상태는  pending 이므로 기본값 "n" 설정
                        pendingList.add(pend);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }

        result.setResultData(pendingList);
        return result;
    }

    /**
     * Wraps the issue lookup so that any exception is printed and turned into null, letting
     * callers test only for null.
     */
    public Issue isIssueNull(String issuekey){
        try {
            return issueManager.getIssueObject(issuekey);
        }catch (Exception e){
            e.printStackTrace();
            e.getMessage();
            return  null;
        }
    }

    /**
     * <p>pending list에 등록 할 정보 확인</p>
     * @param appUser
     * @param issue
     * @param entity
     * @param ynSuperUser
     * @return true/false
     * @throws Exception
     */
    private boolean pendingApprovalCheck(ApplicationUser appUser, Issue issue, signUserMngEntity entity, String ynSuperUser) throws Exception{
        // A sign row is pending for this user when the issue's current status, by raw or
        // translated name, equals the status configured for the line, the row's button is "Y", and
        // the approver key is not the text "null". Non-super users must also be the approver or
        // the replacement.
        String translationNm = issue.getStatus() != null ? issue.getStatus().getNameTranslation() : "";
        String statusName = issue.getStatus() != null ? issue.getStatus().getName() : "";
        // The workflow name comes from the project's workflow scheme for this issue type. Together
        // with the project and issue type names stored on the sign row, it selects the binding
        // rows.
        Project prj = projectManager.getProjectObj(issue.getProjectId()); //프로젝트 정보 가져오기
        String workflnm = workflowSchemeManager.getWorkflowName(prj, issue.getIssueTypeId());
        // For example, with bindings stored in the order status 5 then status 10 and the issue at
        // status id 3, warkstatusName returns the status name bound to id 5.
        String workStatus = warkstatusName(entity.getPrjName(), entity.getIssueName(), workflnm, issue.getStatus().getId());
        // A super user qualifies without being named on the row; everyone else must match the
        // approver key or the replacement key.
        if ("Y".equals(ynSuperUser)) {
            if ((translationNm.equals(workStatus) || statusName.equals(workStatus))
                    && entity.getButtonStatus().equals("Y") && !entity.getApprvoalUserkey().equals("null")) {
                return true;
            }
        } else {
            if (((translationNm.equals(workStatus) || statusName.equals(workStatus))
                    && (appUser.getKey().equals(entity.getApprvoalUserkey()) || appUser.getKey().equals(entity.getReplaceUserKey())))
                    && entity.getButtonStatus().equals("Y") && !entity.getApprvoalUserkey().equals("null")) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>결재선 워크플로우 가져오기</p>
     * @param prjNm
     * @param issueNm
     * @param workflnm
     * @param statusid
     * @return String
     * @throws Exception
     */
    public String warkstatusName(String prjNm, String issueNm, String workflnm, String statusid) throws Exception{
        // Returns the workflow status name of the binding that applies to a given status id, or ""
        // when no binding matches the project, issue type and workflow names.
        String workStatus = "";
        applyListEntity[] applyListEntities = activeObjects.find(applyListEntity.class, Query.select()
                .where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ?", prjNm, issueNm, workflnm));

        if (Arrays.asList(applyListEntities).size() > 0) {
            for (applyListEntity applyListEntity : Arrays.asList(applyListEntities)) {
                // With a non-empty id, the first row in database order whose stored status id is
                // greater than or equal to the parsed id wins. statusid must be numeric, or
                // parseInt throws.
                if(!statusid.equals("")){
                    int approvalStatusid = applyListEntity.getWorkFlowStatusid();
                    if(Integer.parseInt(statusid) <= approvalStatusid){
                        workStatus =  applyListEntity.getWorkFlowStatus();
                        break;
                    }
                }else{
                    // With an empty id, every row overwrites the result, so the last row returned
                    // by the database wins.
                    workStatus = applyListEntity.getWorkFlowStatus();
                }
            }
        }
        return workStatus;
    }

    /**
     * <p>결재선 삭제하기 (결재타입) </p>
     * @param seq
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult removeTypeLine(int seq) throws KappExceptionHandler, Exception{
        // Deletes the approver, organisation and field rows of one LINE_SEQ. The header row and
        // the bindings are kept, so the line itself survives.
        KappResult result = new KappResult();
        try{
            activeObjects.deleteWithSQL(LineListEntity.class, "LINE_SEQ = ? ", seq);
            activeObjects.deleteWithSQL(ConfigDetailEntity.class, "LINE_SEQ = ? ", seq);
            activeObjects.deleteWithSQL(ConfigFiledsEntity.class, "LINE_SEQ = ? ", seq);
        }catch (Exception e){
            e.getStackTrace();
            e.getMessage();
            // The exception is rethrown, so a failure in a later delete leaves the earlier deletes
            // in place unless a surrounding transaction rolls them back.
            throw e;
        }
        // The sequence number is echoed back so the caller can drop that variant from its view.
        result.setResultData(seq);
        return result;
    }

    /**
     * <p>결재선 수정하기 </p>
     * @param seq
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult searchEditLineInfo(int seq) throws KappExceptionHandler, Exception{
        // Loads one variant by LINE_SEQ and returns its approvers, organisations, field values and
        // a single detail code.
        KappResult result = new KappResult();
        LineListEntity[] lineListEntity = activeObjects.find(LineListEntity.class,Query.select()
                .where("LINE_SEQ = ? ", seq));
        ConfigDetailEntity[] configDetailEntities = activeObjects.find(ConfigDetailEntity.class,Query.select()
                .where("LINE_SEQ = ? ", seq));
        ConfigFiledsEntity[] configFiledsEntities = activeObjects.find(ConfigFiledsEntity.class,Query.select()
                .where("LINE_SEQ = ? ", seq));

        ArrayList<LineList> arrayLineList = new ArrayList<>();
        ArrayList<ConfigDetail> detailArrayList = new ArrayList<>();
        ArrayList<ConfigFileds> filedsArrayList = new ArrayList<>();

        // The detail code stays "0" when the variant has neither organisation nor field rows.
        String detailCode = "0";
        for(ConfigDetailEntity configDetailEntity: configDetailEntities){
            ConfigDetail configDetail = new ConfigDetail();
            configDetail.setDetailCode(configDetailEntity.getDetailCode());
            configDetail.setLineName(configDetailEntity.getLineName());
            configDetail.setLineNum(configDetailEntity.getLineNum());
            configDetail.setOrgId(configDetailEntity.getOrgId());
            configDetail.setOrgName(configDetailEntity.getOrgName());
            // Each organisation row and then each field row overwrites the code, so a field row's
            // code wins over an organisation row's.
            detailCode = configDetailEntity.getDetailCode();
            detailArrayList.add(configDetail);
        }

        for(ConfigFiledsEntity configFiledsEntity: configFiledsEntities){
            ConfigFileds configFileds =  new ConfigFileds();
            configFileds.setDetailCode(configFiledsEntity.getDetailCode());
            configFileds.setLineName(configFiledsEntity.getLineName());
            configFileds.setLineNum(configFiledsEntity.getLineNum());
            configFileds.setFiledName(configFiledsEntity.getFiledName());
            configFileds.setFiledValue(configFiledsEntity.getFiledValue());
            detailCode = configFiledsEntity.getDetailCode();
            filedsArrayList.add(configFileds);
        }

        for(LineListEntity lineList: lineListEntity){
            LineList line = new LineList();
            line.setApprovalOrderNm(lineList.getApprovalOrderNm());
            line.setApprovalPosition(lineList.getApprovalPosition());
            line.setApprovalType(lineList.getApprovalType());
            line.setApprovalFix(lineList.getApprovalFix());
            line.setLineNum(lineList.getLineNum());
            line.setApprvoalUserkey(lineList.getApprvoalUserkey());
            arrayLineList.add(line);
        }
        HashMap map = new HashMap();

        map.put("lineListEntity", arrayLineList);
        map.put("detailArrayList", detailArrayList);
        map.put("filedsArrayList", filedsArrayList);
        map.put("detailCode", detailCode);
        result.setResultData(map);

        return result;
    }

    /**
     * <p>jira Workflow transition 리스트 가져오기  </p>
     * @param id
     * @param value
     * @param wfnm
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult getTransState(String id, String value, String wfnm) throws KappExceptionHandler, Exception{
        // Lists the transitions, with id and name, that leave the step named value in the workflow
        // named wfnm.
        KappResult result = new KappResult();
        // All workflows are scanned and matched by exact name. Every step with the same name in
        // that workflow contributes its actions.
        Collection<JiraWorkflow> workflows = workflowManager.getWorkflows();
        ArrayList actions = new ArrayList();
        LinkedHashMap map = new LinkedHashMap();

       for(JiraWorkflow jiraWorkflow: workflows){
           Collection<StepDescriptor> stepDescriptors = jiraWorkflow.getDescriptor().getSteps();
           if(jiraWorkflow.getName().equals(wfnm)){
               for(StepDescriptor sd: stepDescriptors){
                   if(sd.getName().equals(value)){
                       // The cast assumes getActions returns an ArrayList.
                       ArrayList<ActionDescriptor> ac = (ArrayList<ActionDescriptor>)sd.getActions();
                       for(ActionDescriptor action: ac){
                           LinkedHashMap hm = new LinkedHashMap();
                           hm.put("id", action.getId());
                           hm.put("name", action.getName());
                           actions.add(hm);
                       }
                   }
               }
           }
       }

       map.put("actions", actions);
       result.setResultData(map);

        return result;
    }

    /**
     * <p>jira에서 ProjectWorkflow 가져오기 </p>
     * @param prjid
     * @param issueid
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult getjiraWorkFlows(String prjid, String issueid) throws KappExceptionHandler, Exception{
        // Resolves the workflow that the project's scheme assigns to the issue type, then lists
        // each of its steps with the Jira status id stored in the step's meta attributes.
        KappResult result = new KappResult();
        // prjid must parse as a Long.
        Project prj = projectManager.getProjectObj(Long.valueOf(prjid)); //프로젝트 정보 가져오기
        String workFlowName =workflowSchemeManager.getWorkflowName(prj, issueid);
        Collection<JiraWorkflow> workflows = workflowManager.getWorkflows();
        ArrayList arraySteps = new ArrayList();

       for(JiraWorkflow jiraWorkflow: workflows){
           Collection<StepDescriptor> stepDescriptors = jiraWorkflow.getDescriptor().getSteps();
           if(jiraWorkflow.getName().equals(workFlowName)){
               for(StepDescriptor sd: stepDescriptors){
                   LinkedHashMap map = new LinkedHashMap();
                   map.put("name", sd.getName());
                   // The id is the "jira.status.id" meta attribute of the step. It is stored with
                   // each binding as its workflow status id and compared numerically elsewhere.
                   map.put("id", sd.getMetaAttributes().get("jira.status.id"));
                   arraySteps.add(map);
               }
           }
       }
        // "arrayWorknm" holds the single workflow name and "arraySteps" holds its steps.
        // editSlectList and editSlectAllList read "arraySteps" for their status lists.
        HashMap map = new HashMap();
       map.put("arrayWorknm", workFlowName);
       map.put("arraySteps", arraySteps);
        result.setResultData(map);
        return result;
    }

    /**
     * <p>jira 이슈타입 가져오기 </p>
     * @param id
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult getIssueTypes(int id) throws KappExceptionHandler, Exception{
        // Scans all projects for the one whose ID equals id and lists its issue types with icon,
        // name and id. If no project matches, the list is empty.
        KappResult result = new KappResult();
        Collection<Project> prj = projectManager.getProjects();
        ArrayList<LinkedHashMap>  arryIssueTypes = new ArrayList<>();
        for(Project project: prj){
            // The project's Long id is unboxed and compared numerically with the int argument.
            if(project.getId()==id){
                Collection<IssueType> issueTypes = issueTypeSchemeManager.getIssueTypesForProject(project);
                for(IssueType issueType: issueTypes){
                    LinkedHashMap map = new LinkedHashMap();
                    map.put("icon", issueType.getCompleteIconUrl());
                    map.put("name", issueType.getName());
                    map.put("id", issueType.getId());
                    arryIssueTypes.add(map);
                }
            }
        }
       result.setResultData(arryIssueTypes);
       return result;
    }

    /**
     * <p>결재선 적용을 위하여 프로젝트 전체 리스트 가져오기 </p>
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    private KappResult allProjectList() throws KappExceptionHandler, Exception{
        // Lists every project with its avatar URL, name and id; the avatar size is picked by
        // Avatar.Size.biggerThan(100).
        KappResult result = new KappResult();
        Collection<Project> prj = projectManager.getProjects();
        ArrayList<LinkedHashMap>  arrayProject = new ArrayList<>();
        for(Project project: prj){
            LinkedHashMap map = new LinkedHashMap();
            String icon = avatarService.getProjectAvatarURL(project, Avatar.Size.biggerThan(100)).toString();
            String name = project.getName();
            Long id = project.getId();
            map.put("icon", icon);
            map.put("name", name);
            map.put("id", id);
            arrayProject.add(map);
        }
       result.setResultData(arrayProject);
       return result;
    }

    /**
     * <p>결재선, issue 정보 가져오기</p>
     * @param issue
     * @param issueNm
     * @param issueKey
     * @param prjNm
     * @param issueTypeid
     * @param prjid
     * @param workflowstatus
     * @param statusid
     * @return KappResult
     */
    public KappResult getApprovalInfo(Issue issue, String issueNm, String issueKey, String prjNm, String issueTypeid,
                                      Long prjid, String workflowstatus, String statusid){
        // Decides which approval line applies to an issue, or to a new issue when issueKey is
        // null, and checks that the line's organisation or field condition matches. When the
        // issue's status is flagged for a restart, it resets the sign rows. It returns stored sign
        // rows for an existing issue or a fresh template for a new one. Exceptions are printed and
        // swallowed, so the map is still returned with whatever was set.
        KappResult result = new KappResult();
        HashMap map = new HashMap();
        // Holds the LINE_SEQ of the matching field variant, and stays 0 for other detail codes.
        int fieldSeq = 0; //필드별 시퀀스
        ArrayList<ConfigDetail> detailArrayList = new ArrayList<>();
        ArrayList<LineList> arrayLineList = new ArrayList<>();
        ArrayList<signUserMng> arraySignList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        config conf = new config();
        // 0 means that no line was found; every query keyed on it below then returns nothing.
        int vLineNum = 0; //기본 결재선 입력 값 없을경우 워크플로우에서 처음 결재를 찾아 해당 결재선으로 설정
        String detailCode = "0";
        String workStatus = "";
        String ynPasswd = "";
        String ynSuperuser = "";
        //필드 아이디
        String fieldid = "";

        try{
            ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
            // An anonymous viewer (no user) is in no org and no super-user.
            String userKey = appUser == null ? null : appUser.getKey();
            //기안자
            issueMngEntity[] issueMngEntitys = activeObjects.find(issueMngEntity.class, Query.select()
                    .where("ISSUE_KEY = ?", issueKey));
            // The workflow name is resolved through the project's scheme so that bindings are
            // matched on the same three names under which saveApprovalApply stored them.
            Project prj = projectManager.getProjectObj(prjid); //프로젝트 정보 가져오기
            String workflnm = workflowSchemeManager.getWorkflowName(prj, issueTypeid); //워크플로우명 가져오기
            applyListEntity[] applyListEntities = null;
            // Collections.sort on an Arrays.asList view sorts the backing array in place, which is
            // the array the loop below walks. A new issue sorts by status id descending, and an
            // existing issue sorts ascending.
            if(issueKey==null){
                applyListEntities = activeObjects.find(applyListEntity.class, Query.select()
                        .where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ?", prjNm, issueNm, workflnm));
              Collections.sort(Arrays.asList(applyListEntities), new Comparator<applyListEntity>() {
                    @Override
                    public int compare(applyListEntity first, applyListEntity second) {
                        return second.getWorkFlowStatusid() - first.getWorkFlowStatusid();
                    }
                });
            }else{
                applyListEntities = activeObjects.find(applyListEntity.class, Query.select()
                        .where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ?", prjNm, issueNm, workflnm));
                Collections.sort(Arrays.asList(applyListEntities), new Comparator<applyListEntity>() {
                    @Override
                    public int compare(applyListEntity first, applyListEntity second) {
                        return first.getWorkFlowStatusid() - second.getWorkFlowStatusid();
                    }
                });
            }
            //해당 이슈타입으로 입력된값이 있을경우 미리설정한 결재라인으로 시작할수 있도록 함
            if(Arrays.asList(applyListEntities).size()>0){
                // Example with stored status ids 3, 1, 7 and statusid "2". Descending order gives
                // 7, 3, 1 and stops at 7. Ascending order gives 1, 3, 7 and stops at 3. With an
                // empty statusid no break occurs and the last row wins: id 1 when descending, id 7
                // when ascending.
                for(applyListEntity applyListEntity: Arrays.asList(applyListEntities)){
                    // statusid must not be null and must be numeric when non-empty. Otherwise the
                    // exception ends the whole lookup through the outer catch.
                    if(!statusid.equals("")){
                        int approvalStatusid = applyListEntity.getWorkFlowStatusid();
                        if(Integer.parseInt(statusid) <= approvalStatusid){
                            vLineNum = applyListEntity.getLineNum();
                            workStatus = applyListEntity.getWorkFlowStatus();
                            break;
                        }
                    }else{
                        vLineNum = applyListEntity.getLineNum();
                        workStatus = applyListEntity.getWorkFlowStatus();
                    }
                }
            }

            //적용라인이 진행중이거나, 반려/회수인 상태는 진행중인 결재에 적용된 라인으로 적용되도록 수정
            for(issueMngEntity im: issueMngEntitys){
                // The requester's display name is taken from the issue's management row. If
                // several rows exist, the last one wins.
                map.put("writer", im.getDisName());
                // While an approval is running ("Y") or returned or withdrawn ("X"), the line
                // recorded on the issue overrides the one chosen from bindings, so a running
                // approval keeps its line.
                if(im.getInProgressState().equals("Y") || im.getInProgressState().equals("X")){
                    //진행중인 결재선
                    vLineNum = im.getLineNum();
                }
            }

            // The header is keyed by LINE_NUM. The last matching row fills conf, and a null detail
            // code is treated as "0", the plain line.
            configEntity[] entity = activeObjects.find(configEntity.class, Query.select()
                    .where("LINE_NUM = ? ", vLineNum));

            for (configEntity cn : entity) {
                conf.setLineName(cn.getLineName());
                conf.setLineNum(cn.getLineNum());
                conf.setLineDesc(cn.getLineDesc());
                conf.setRegDateTime(cn.getRegDateTime());
                //detailCode 가 null로 체크되오 있을경우 0으로 일반 채크 결재ro 진행
                conf.setDetailCode(cn.getDetailCode()==null?"0":cn.getDetailCode());
                conf.setLineApprovaUser(cn.getLineApprovaUser());
                detailCode = conf.getDetailCode();
            }

            //비밀번호 사용여부
            int settingKey = 2;
            // Only the first row of setting key 2 counts. Below, "Y" or a missing value shows the
            // password field, and any other value hides it.
            SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select()
                    .where("SETTING_KEY = ? ", settingKey));
            if(settingEntities.length>0){
                List<String> passwordUse = Arrays.stream(settingEntities).map(SettingEntity::getApprovalLineTy).collect(Collectors.toList());
                ynPasswd = passwordUse.get(0);
            }

            //superuser 사용여부
            int settingSuperUserKey = 3;
            // If no super-user rows exist the flag stays "", and the output maps it to "N".
            SettingEntity[] settingSuperuser = activeObjects.find(SettingEntity.class, Query.select()
                    .where("SETTING_KEY = ? ", settingSuperUserKey));
            if(settingSuperuser.length>0){
                for(SettingEntity superuser: settingSuperuser){
                    //사용자 권한 설정한 userkey로 부터 설정여부를 채크한다 . 맞을 경우 superuser의 연결
                    if(appUser != null && appUser.getKey().equals(superuser.getApprovalLineTy())){
                        ynSuperuser = "Y";
                        break;
                    }else{
                        ynSuperuser = "N";
                    }
                }
            }

            // The sign list is built only when this becomes true. A plain line ("0") passes at
            // once.
            Boolean isDetailCodeExist =false;
            // Organisation line: the viewer must be a member of one of the organisations recorded
            // for the line. An anonymous viewer's null key never matches.
            if(detailCode.equals("1")){
                ConfigDetailEntity[] configDetailEntities = activeObjects.find(ConfigDetailEntity.class, Query.select()
                        .where("LINE_NUM = ? ", vLineNum));
                List<String> orgList = Arrays.stream(configDetailEntities).map(ConfigDetailEntity::getOrgName).collect(Collectors.toList());
                List<String> UserList = new ArrayList<>();
                for(String orgName: orgList){
                    orgUserEntity[] userEntities = activeObjects.find(orgUserEntity.class,  Query.select()
                            .where("ORGNAME = ? ", orgName));
                    UserList.addAll(Arrays.stream(userEntities).map(orgUserEntity::getUserKey).collect(Collectors.toList()));
                }
                for(String key: UserList){
                    if(key.equals(userKey)){
                        isDetailCodeExist = true;
                        break;
                    }
                }
            }else if(detailCode.equals("2")){
                // Field line: the first field row's name is the field id to read. A line with no
                // field rows makes get(0) throw, and the outer catch ends the lookup.
                ConfigFiledsEntity[] configFiledsEntities = activeObjects.find(ConfigFiledsEntity.class,Query.select()
                        .where("LINE_NUM = ? ", vLineNum));
                List<String> filedNames = Arrays.stream(configFiledsEntities).map(ConfigFiledsEntity::getFiledName).collect(Collectors.toList());
                //결재선 default value 필드 아이디
                fieldid = filedNames.get(0);

                if(issue!=null){

                    // The value is read from the issue's generic value by name. If that read
                    // throws, the field is treated as a custom field whose value is an Option, and
                    // the option id becomes the compared text.
                    GenericValue gv = issue.getGenericValue();
                    String filedValue = "";
                    if (gv != null) {
                        //필드 가져오기 (일반적으로 처리됨)
                        try{
                            filedValue =  (String)gv.get(fieldid);
                        }catch (Exception e){
                            CustomField customField = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(fieldid);
                            Object ogv = issue.getCustomFieldValue(customField);
                            if(ogv!=null){
                                filedValue = String.valueOf(((Option)ogv).getOptionId());
                            }
                        }
                    }

                    // Variants are ordered by LINE_SEQ, highest first, so the newest variant wins
                    // when several share the value. For example, value "10" present in seq 4 and
                    // seq 9 gives fieldSeq 9.
                    List<ConfigFiledsEntity> filedsEntities = Arrays.stream(configFiledsEntities)
                            .sorted((item1, item2)-> Integer.compare(item2.getLineSeq(), item1.getLineSeq()))
                            .collect(Collectors.toList());

                    for(ConfigFiledsEntity filedsEntity: filedsEntities){
                        if(filedsEntity.getFiledValue().equals(filedValue)){
                            fieldSeq = filedsEntity.getLineSeq(); //해당 필드에 맞는 순서 배
                            isDetailCodeExist = true;
                            break;
                        }
                    }

                }else{
                    // Without an issue there is no field value to compare, so a field line yields
                    // no approvers.
                    isDetailCodeExist = false;
                }
            }else{
                //detail code = 0 일경우 그냥 처리함
                isDetailCodeExist = true;
            }

            if(isDetailCodeExist){

                LineListEntity[] lineListEntity = null;

                // Field lines take only the approvers of the matched variant, while plain and
                // organisation lines take every approver row of the line.
                if(detailCode.equals("2")){
                    lineListEntity = activeObjects.find(LineListEntity.class,Query.select()
                            .where("LINE_NUM = ? AND  LINE_SEQ = ? ", vLineNum, fieldSeq));
                }else{
                    lineListEntity = activeObjects.find(LineListEntity.class,Query.select()
                            .where("LINE_NUM = ? ", vLineNum));
                }

                if(issueKey!=null){ //기존 생성 이슈키가 null이 아닌경우만 시행
                    //--이슈의 상태값을 찾아와서 반려 상태인지 확인하고 해당 상태인경우 라인넘버를 업데이트 및 sign user 테이블 초기화
                    workFlowStEntity[] we = activeObjects.find(workFlowStEntity.class, Query.select()
                            .where("ISSUE_KEY = ? AND ISSUE_STATUS_ID = ? AND YN_STATUS = ?", issueKey, statusid, "Y"));
                    // A workflow-state row with YN_STATUS "Y" for this issue and its current
                    // status marks a restart. The line number of the last such row selects which
                    // sign rows are reset.
                    if(we.length>0){
                        int linenum = 0;
                        //--반려된 상태인경우 이슈에 해당 하는 sign table을 초기화 및 워크플로우 상태 업데이트
                        for (workFlowStEntity weEntity: we){
                            linenum = weEntity.getLineNum();
                        }
                        //--isupdateEntity
                        signUserMngEntity[] isupdateEntity = activeObjects.find(signUserMngEntity.class, Query.select()
                                .where("ISSUE_KEY = ? AND LINE_NUM = ? ", issueKey, linenum));
                        // The reset makes every sign row of that line pending again. Only the
                        // first row in database order gets button "Y", which puts the turn back to
                        // the first approver, and the approver and time are cleared.
                        if(isupdateEntity.length>0){
                            int idx =0;
                            for(signUserMngEntity update: isupdateEntity){
                                //--결재상태
                                update.setYnCompleted("N");
                                //--결재
                                update.setStatus("N");
                                //--버튼상태
                                if(idx==0){
                                    update.setButtonStatus("Y");
                                }else{
                                    update.setButtonStatus("N");
                                }
                                update.setLastApprovalUser("");
                                update.setApprovalTime("");
                                update.save();
                                idx++;
                            }
                            //--이슈 IN_PROGRESS state 초기화
                            for(issueMngEntity issueEntity: issueMngEntitys){
                                // The issue is marked not in progress, so the in-progress override
                                // above no longer applies on the next call.
                                issueEntity.setInProgressState("N");
                                issueEntity.save();
                            }
                            //--이슈의 상태값 업데이트 및 완료상태 초기화
                            for(workFlowStEntity wse: we){
                                // The restart flag is cleared so that the reset happens once per
                                // flagged status.
                                wse.setLineNum(linenum);
                                wse.setYnStatus("N");
                                wse.save();
                            }

                        }
                    }
                    //-- 이슈가 생성되었지만 사인 상태값이 등록되지 않은 상태의 로직 추가 필요
                    signUserMngEntity[] signUserMngEntities;
                    // Existing issue: the stored sign rows are returned. For a field line they are
                    // limited to the matched variant's LINE_SEQ.
                    if(detailCode.equals("2")){
                        signUserMngEntities = activeObjects.find(signUserMngEntity.class,Query.select()
                                .where("ISSUE_KEY = ? AND LINE_NUM = ? AND LINE_SEQ = ? ", issueKey, vLineNum, fieldSeq));
                    }else{
                        signUserMngEntities = activeObjects.find(signUserMngEntity.class,Query.select()
                                .where("ISSUE_KEY = ? AND LINE_NUM = ? ", issueKey, vLineNum));
                    }
                    //--이슈키가 있을경우 로직추가  상태값 초기화,설정하기
                    for(signUserMngEntity se: signUserMngEntities){
                        signUserMng sm = new signUserMng();
                        // The row ID becomes pkid, which the final sort uses to restore the order
                        // in which the rows were created.
                        sm.setPkid(se.getID());
                        sm.setApprovalType(se.getApprovalType());
                        sm.setApprovalUser(se.getApprovalUser());
                        sm.setApprovalOrderNm(se.getApprovalOrderNm());
                        sm.setApprvoalUserkey(se.getApprvoalUserkey());
                        // The replacement user is recomputed from the current delegation dates
                        // instead of being copied from the stored row.
                        sm.setReplaceUser(this.getReplaceUser(se.getApprvoalUserkey(), "display"));
                        sm.setReplaceUserKey(this.getReplaceUser(se.getApprvoalUserkey(), "key"));
                        sm.setYnReplaceApprvoal(se.getYnReplaceApprvoal());
                        sm.setLastApprovalUser(se.getLastApprovalUser());
                        sm.setYnCompleted(se.getYnCompleted());
                        sm.setDatatime(se.getDatatime());
                        sm.setDcRmk(se.getDcRmk());
                        sm.setStatus(se.getStatus());
                        sm.setWorkflowStatusId(se.getWorkflowStatusId());
                        sm.setIssueid(se.getIssueid());
                        sm.setAvatarUrl(getAvatarUrl(appUser, se.getApprvoalUserkey()));
                        sm.setIssueKey(se.getIssueKey());
                        sm.setLineNum(se.getLineNum());
                        sm.setPrjid(se.getPrjid());
                        // A null approval time is sent as "" so that the view gets text.
                        sm.setApprovalTime(se.getApprovalTime()==null?"":se.getApprovalTime());
                        sm.setButtonStatus(se.getButtonStatus());
                        arraySignList.add(sm);
                    }

                }else{
                    // New issue: the approver rows become a template with no sign rows written.
                    // Each entry starts pending with its button off.
                    for(LineListEntity lineList: lineListEntity){
                        signUserMng signUserMng = new signUserMng();
                        signUserMng.setApprovalPosition(lineList.getApprovalPosition());
                        signUserMng.setApprovalOrderNm(lineList.getApprovalOrderNm());
                        signUserMng.setApprovalType(lineList.getApprovalType());
                        signUserMng.setApprovalUser(lineList.getApprovalFix());
                        signUserMng.setApprvoalUserkey(lineList.getApprvoalUserkey());
                        signUserMng.setReplaceUser(this.getReplaceUser(lineList.getApprvoalUserkey(), "display"));
                        signUserMng.setReplaceUserKey(this.getReplaceUser(lineList.getApprvoalUserkey(), "key"));
                        signUserMng.setLineNum(lineList.getLineNum());
                        signUserMng.setStatus("N");
                        signUserMng.setDcRmk("");
                        signUserMng.setYnCompleted("N");
                        signUserMng.setLastApprovalUser("");
                        signUserMng.setYnReplaceApprvoal("N");
                        signUserMng.setButtonStatus("N"); //버튼상태는 N
                        signUserMng.setAvatarUrl(getAvatarUrl(appUser, lineList.getApprvoalUserkey()));
                        signUserMng.setWorkflowStatusId(0);
                        arraySignList.add(signUserMng);
                    }
                }

            }
        }catch (Exception e){
            // Any failure above is printed and swallowed. The map below is still filled from
            // whatever state had been reached.
            e.getMessage();
            e.printStackTrace();
        }

        //sort 순서대로 pkid를 이용하여 정렬하기
        Collections.sort(arraySignList, new Comparator<signUserMng>() {
                    // Entries are sorted by pkid in ascending order. Template entries have no pkid
                    // set here, so their relative order depends on the sort receiving equal keys.
                    @Override
                    public int compare(signUserMng a1, signUserMng a2) {
                        return a1.getPkid()-a2.getPkid();
                    }
               });

            map.put("detailCode", detailCode);
            map.put("entity", conf);
             map.put("workStatus", workStatus);
            map.put("lineListEntity", arrayLineList);
            map.put("arraySignList", arraySignList);
            // Example: password setting "Y" or no setting gives "block" (the field is shown), and
            // "N" gives "none".
            map.put("settingPassword", ynPasswd.equals("Y")?"block":ynPasswd.equals("")?"block":"none");
            map.put("ynSuperuser", ynSuperuser.equals("Y")?"Y":"N");
            // Holds the field id read for a field line, and "" for other detail codes.
            map.put("fieldId", fieldid);
        result.setResultData(map);
        return result;
    }


    /**
     * The avatar is resolved as seen by currentUser, at the size that Avatar.Size.biggerThan(100)
     * picks.
     */
    public String getAvatarUrl(ApplicationUser currentUser, String userKey){
        ApplicationUser targetUser = ComponentAccessor.getUserManager().getUserByKey(userKey);
        return avatarService.getAvatarURL(currentUser, targetUser, Avatar.Size.biggerThan(100)).toString();
    }

    /**
     * Returns a text status rather than a boolean. An error kind not listed in the switch leaves
     * the result null.
     */
    public String isLicenseValid() {
        String errorMessage = null;
        if (licenseManager.getLicense().isDefined()) {
            PluginLicense license = licenseManager.getLicense().get();
            if (license.getError().isDefined()) {
                switch (license.getError().get()) {
                    case EXPIRED:
                        errorMessage = "license has expired.";
                        break;
                    case TYPE_MISMATCH:
                        errorMessage = "License type mismatch.";
                        break;
                    case USER_MISMATCH:
                        errorMessage = "License user mismatch.";
                        break;
                    case VERSION_MISMATCH:
                        errorMessage = "License version mismatch.";
                        break;
                    case EDITION_MISMATCH:
                        errorMessage = "License edition mismatch.";
                        break;
                    case ROLE_EXCEEDED:
                        errorMessage = "License role exceeded.";
                        break;
                    case ROLE_UNDEFINED:
                        errorMessage = "License role undefined.";
                        break;
                }
            } else {
                // A defined license without an error gives this fixed text, which callers can
                // compare against.
                errorMessage = "valid license";
            }
        } else {
            // No license defined at all.
            errorMessage = "License is  Unlicensed.";
        }
        return errorMessage;
    }

    /**
     * <p>결재선 설정시 대결자 권한 설정하기</p>
     * @param userkey
     * @param ty
     * @return String
     * @throws Exception
     */
    private String getReplaceUser(String userkey, String ty) throws Exception{
        // Returns the key (ty "key") or the display name (any other ty) of the user who stands in
        // for userkey today, or "" when none does.
        replaceUserEntity[] replaceUserEntities = activeObjects.find(replaceUserEntity.class,Query.select()
                .where("LOGIN_USERKEY = ? ",  userkey));
        String retValue = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Each delegation row whose range contains today and whose replacement user exists
        // overwrites the result, so the last such row in database order wins.
        for (replaceUserEntity entity : replaceUserEntities) {
            ApplicationUser appuser = ComponentAccessor.getUserManager().getUserByKey(entity.getReplaceUserkey());
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Dates are compared as yyyyMMdd numbers. This keeps calendar order because the fields
            // have a fixed width with the year first. The stored start and end must be numeric
            // text in the same form, or Long.valueOf throws.
            String currentDate = sdf.format(cal.getTime());

            String stDate = entity.getStartDate();
            String edDate = entity.getEndDate();

            Long stTime = Long.valueOf(stDate);
            Long edTime = Long.valueOf(edDate);
            Long cuurentTime = Long.valueOf(currentDate);

            boolean bl = isWithinRange(cuurentTime, stTime, edTime);
            if (bl && appuser != null) {
                if(ty.equals("key")){
                    retValue = appuser.getKey();
                }else{
                    retValue = appuser.getDisplayName();
                }
            }
        }
        return retValue;
    }

    /**
     * Both ends are inclusive: a date equal to the start or to the end counts as within the range.
     */
    public static boolean isWithinRange(Long date, Long startDate, Long endDate) throws ParseException {
        return !(date < startDate || date > endDate);
    }

    /**
     * <p>결재선 전체 리스트 중 편집하기 클릭시 리스트</p>
     * @param num
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    public KappResult editSlectAllList(String num) throws KappExceptionHandler, Exception{
        // Builds the edit view of one line grouped by variant. It returns the header, one map per
        // distinct LINE_SEQ from orgService, the bindings with their issue types and workflow
        // steps, and the project list. num is used both as the header's ID and as LINE_NUM, which
        // matches because saveApproval sets LINE_NUM to the new row's ID.
        KappResult result = new KappResult();
        HashMap map = new HashMap();
        //결재라인 entity
        configEntity entity = activeObjects.get(configEntity.class, Integer.parseInt(num));
        // If no header has this ID, get returns null and the header getters below throw.
        LineListEntity[] lineListEntity = activeObjects.find(LineListEntity.class,Query.select()
                .where("LINE_NUM = ? ", Integer.parseInt(num)));
        config conf = new config();
        conf.setLineName(entity.getLineName());
        conf.setLineNum(entity.getLineNum());
        conf.setLineDesc(entity.getLineDesc());
        conf.setRegDateTime(entity.getRegDateTime());
        conf.setLineApprovaUser(entity.getLineApprovaUser());
        conf.setDetailCode(entity.getDetailCode());

        map.put("entity", conf);

        LinkedList<Integer> seq = new LinkedList();
        ArrayList<Integer> resSeq = new ArrayList<>();

        ArrayList<HashMap> approvalLineList = new ArrayList<>();

        for(LineListEntity p : lineListEntity){
            seq.add(p.getLineSeq());
        }
        // Each variant appears once, in the order its first approver row was returned.
        resSeq = (ArrayList<Integer>)seq.stream().distinct().collect(Collectors.toList());

        for(Integer lineSeq: resSeq){
            HashMap  obj = new HashMap();
            obj.put("seq", lineSeq);
            obj.put("lineList", orgService.getLineList(lineSeq));
            obj.put("orgList", orgService.getOrgInfo(lineSeq));
            obj.put("filedsList", orgService.getFiledsInfo(lineSeq));
            // The detail code of each variant is derived by orgService from that variant's
            // organisation and field lists.
            obj.put("detailCode", orgService.getDetailConde(orgService.getOrgInfo(lineSeq), orgService.getFiledsInfo(lineSeq)));
            approvalLineList.add(obj);
        }

        /*apply listentity*/
        ArrayList<applyList> arrayApplyList = new ArrayList<>();
        applyListEntity[] applyListEntities = activeObjects.find(applyListEntity.class, Query.select()
                .where("LINE_NUM = ? ", Integer.parseInt(num)));
        for(applyListEntity applyEntity: applyListEntities){
            applyList applyItem = new applyList();
            applyItem.setConvertApproval(applyEntity.getConvertApproval());
            applyItem.setIsApply(applyEntity.getIsApply());
            // The flag is also sent as "Y" or "N" text for the view.
            applyItem.setYnApply(applyEntity.getIsApply() ? "Y":"N");
            applyItem.setIssueType(applyEntity.getIssueType());
            applyItem.setLineNum(applyEntity.getLineNum());
            applyItem.setPrjName(applyEntity.getPrjName());
            applyItem.setReturnApproval(applyEntity.getReturnApproval());
            applyItem.setWorkFlowName(applyEntity.getWorkFlowName());
            applyItem.setWorkFlowStatus(applyEntity.getWorkFlowStatus());
            applyItem.setNum(applyEntity.getNum());
            applyItem.setRegDateTime(applyEntity.getRegDateTime());
            applyItem.setIssueTypeId(applyEntity.getIssueTypeId());
            applyItem.setPrjId(applyEntity.getPrjId());
            applyItem.setWorkFlowStatusid(applyEntity.getWorkFlowStatusid());

            //--이슈타입 정보
            ArrayList<LinkedHashMap>  arryIssueTypes = new ArrayList<>();
            // Issue types are matched by project name, while the workflow steps below use the
            // stored project id.
            Collection<Project> prj = projectManager.getProjects();
            for(Project project: prj){
                if(project.getName().equals(applyEntity.getPrjName())){
                    Collection<IssueType> issueTypes = issueTypeSchemeManager.getIssueTypesForProject(project);
                    for(IssueType issueType: issueTypes){
                        LinkedHashMap maps = new LinkedHashMap();
                        maps.put("icon", issueType.getCompleteIconUrl());
                        maps.put("name", issueType.getName());
                        maps.put("id", issueType.getId());
                        arryIssueTypes.add(maps);
                    }
                }
            }
            applyItem.setissueTypes(arryIssueTypes);
            //workflow type
            HashMap statusTypes = (HashMap) this.getjiraWorkFlows(applyEntity.getPrjId(), applyEntity.getIssueTypeId()).getResultData();
            // The step list of the binding's workflow fills the status choices in the edit view.
            applyItem.setstatusTypes((ArrayList) statusTypes.get("arraySteps"));
            arrayApplyList.add(applyItem);
        }

        KappResult ka = this.allProjectList();

        map.put("entity", conf);
        map.put("applyListEntity", arrayApplyList);
        map.put("approvalLineList", approvalLineList);
        map.put("prjList", ka.getResultData()); //프로젝트 리스트 가져오기
        result.setResultData(map);

        return result;
    }

    /**
     * <p>결재선 명 업데이트하기 </p>
     * @param num
     * @param name
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    public KappResult saveLineNm(String num, String name) throws KappExceptionHandler, Exception{
        // Renames a line. The name must not be used by any line, this one included, so saving the
        // unchanged name fails with "exist".
        KappResult result = new KappResult();
        //결재명 중복시 오류 처리
        configEntity[] cf =   activeObjects.find(configEntity.class, Query.select().where("LINE_NAME = ? ", name));
        if(cf.length>0){
            throw new IllegalArgumentException("exist");
        }
        // num must be an existing header ID. The registration time is refreshed along with the
        // name.
        configEntity update = activeObjects.get(configEntity.class, Integer.parseInt(num));
        update.setLineName(name);
        update.setRegDateTime(new Date(System.currentTimeMillis()));
        update.save();
        return result;
    }

    /**
     * <p>결재선 설명 업데이트 하기</p>
     * @param num
     * @param desc
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    public KappResult saveLineDesc(String num, String desc) throws KappExceptionHandler, Exception{
        // Changes only the description and the registration time; no uniqueness check applies.
        KappResult result = new KappResult();

        configEntity update = activeObjects.get(configEntity.class, Integer.parseInt(num));
        update.setLineDesc(desc);
        update.setRegDateTime(new Date(System.currentTimeMillis()));
        update.save();

        return result;
    }

    /**
     * <p>팝업창에서 편집하기 선택시 정기 </p>
     * @param num
     * @return KappResult
     * @throws KappExceptionHandler
     * @throws Exception
     */
    public KappResult editSlectList(String num) throws KappExceptionHandler, Exception{
        // Builds the flat edit view of one line: the header and all of its approvers, bindings,
        // organisations and field values across every variant, plus the project list.
        KappResult result = new KappResult();
        HashMap map = new HashMap();
        ArrayList<applyList> arrayApplyList = new ArrayList<>();
        ArrayList<LineList> arrayLineList = new ArrayList<>();
        ArrayList<ConfigDetail> detailArrayList = new ArrayList<>();
        ArrayList<ConfigFileds> filedsArrayList = new ArrayList<>();
        //결재라인 entity
        configEntity entity = activeObjects.get(configEntity.class, Integer.parseInt(num));
        // Every query keys on LINE_NUM equal to the header ID.
        LineListEntity[] lineListEntity = activeObjects.find(LineListEntity.class,Query.select()
                .where("LINE_NUM = ? ", Integer.parseInt(num)));
        applyListEntity[] applyListEntities = activeObjects.find(applyListEntity.class, Query.select()
                .where("LINE_NUM = ? ", Integer.parseInt(num)));
        ConfigDetailEntity[] configDetailEntities = activeObjects.find(ConfigDetailEntity.class,Query.select()
                .where("LINE_NUM = ? ", Integer.parseInt(num)));
        ConfigFiledsEntity[] configFiledsEntities = activeObjects.find(ConfigFiledsEntity.class,Query.select()
                .where("LINE_NUM = ? ", Integer.parseInt(num)));
        config conf = new config();
        conf.setLineName(entity.getLineName());
        conf.setLineNum(entity.getLineNum());
        conf.setLineDesc(entity.getLineDesc());
        conf.setRegDateTime(entity.getRegDateTime());
        conf.setLineApprovaUser(entity.getLineApprovaUser());
        conf.setDetailCode(entity.getDetailCode());

        for(LineListEntity lineList: lineListEntity){
            LineList line = new LineList();
            line.setApprovalOrderNm(lineList.getApprovalOrderNm());
            line.setApprovalPosition(lineList.getApprovalPosition());
            line.setApprovalType(lineList.getApprovalType());
            line.setApprovalFix(lineList.getApprovalFix());
            line.setLineNum(lineList.getLineNum());
            line.setApprvoalUserkey(lineList.getApprvoalUserkey());
            arrayLineList.add(line);
        }

        for(applyListEntity applyEntity: applyListEntities){
            applyList applyItem = new applyList();
            applyItem.setConvertApproval(applyEntity.getConvertApproval());
            applyItem.setIsApply(applyEntity.getIsApply());
            applyItem.setYnApply(applyEntity.getIsApply() ? "Y":"N");
            applyItem.setIssueType(applyEntity.getIssueType());
            applyItem.setLineNum(applyEntity.getLineNum());
            applyItem.setPrjName(applyEntity.getPrjName());
            applyItem.setReturnApproval(applyEntity.getReturnApproval());
            applyItem.setWorkFlowName(applyEntity.getWorkFlowName());
            applyItem.setWorkFlowStatus(applyEntity.getWorkFlowStatus());
            applyItem.setNum(applyEntity.getNum());
            applyItem.setRegDateTime(applyEntity.getRegDateTime());
            applyItem.setIssueTypeId(applyEntity.getIssueTypeId());
            applyItem.setPrjId(applyEntity.getPrjId());
            applyItem.setWorkFlowStatusid(applyEntity.getWorkFlowStatusid());

            //--이슈타입 정보
            ArrayList<LinkedHashMap>  arryIssueTypes = new ArrayList<>();
            // The issue-type list is rebuilt for every binding by scanning all projects by name.
            Collection<Project> prj = projectManager.getProjects();
            for(Project project: prj){
                if(project.getName().equals(applyEntity.getPrjName())){
                    Collection<IssueType> issueTypes = issueTypeSchemeManager.getIssueTypesForProject(project);
                    for(IssueType issueType: issueTypes){
                        LinkedHashMap maps = new LinkedHashMap();
                        maps.put("icon", issueType.getCompleteIconUrl());
                        maps.put("name", issueType.getName());
                        maps.put("id", issueType.getId());
                        arryIssueTypes.add(maps);
                    }
                }
            }
            applyItem.setissueTypes(arryIssueTypes);
            //workflow type
            HashMap statusTypes = (HashMap) this.getjiraWorkFlows(applyEntity.getPrjId(), applyEntity.getIssueTypeId()).getResultData();
            // Steps come from the workflow that the binding's stored project id and issue type id
            // resolve to.
            applyItem.setstatusTypes((ArrayList) statusTypes.get("arraySteps"));
            arrayApplyList.add(applyItem);
        }

        for(ConfigDetailEntity configDetailEntity: configDetailEntities){
            ConfigDetail configDetail = new ConfigDetail();
            configDetail.setDetailCode(configDetailEntity.getDetailCode());
            configDetail.setLineName(configDetailEntity.getLineName());
            configDetail.setLineNum(configDetailEntity.getLineNum());
            configDetail.setOrgId(configDetailEntity.getOrgId());
            configDetail.setOrgName(configDetailEntity.getOrgName());
            detailArrayList.add(configDetail);
        }

        for(ConfigFiledsEntity configFiledsEntity: configFiledsEntities){
            ConfigFileds configFileds =  new ConfigFileds();
            configFileds.setDetailCode(configFiledsEntity.getDetailCode());
            configFileds.setLineName(configFiledsEntity.getLineName());
            configFileds.setLineNum(configFiledsEntity.getLineNum());
            configFileds.setFiledName(configFiledsEntity.getFiledName());
            configFileds.setFiledValue(configFiledsEntity.getFiledValue());
            filedsArrayList.add(configFileds);
        }
        KappResult ka = this.allProjectList();
        map.put("entity", conf);
        map.put("lineListEntity", arrayLineList);
        map.put("applyListEntity", arrayApplyList);
        map.put("detailArrayList", detailArrayList);
        map.put("filedsArrayList", filedsArrayList);
        map.put("prjList", ka.getResultData());
        result.setResultData(map);
        return result;
    }

    /**
     * <p>결재선 삭제하기 </p>
     * @param num
     * @return KappResult
     * @throws Exception
     */
    private KappResult removeKappLine(String num)throws Exception{
        // Removes a line and everything keyed to it by LINE_NUM. Sign rows already created for
        // issues and the conditions added to workflows are not touched.
        KappResult res = new KappResult();
        configEntity entity = activeObjects.get(configEntity.class, Integer.parseInt(num));

        activeObjects.delete(entity);
        // The cache is flushed right after the header delete so that no later read in this session
        // sees a cached copy of it.
        activeObjects.flushAll();

        int cnt = activeObjects.deleteWithSQL(applyListEntity.class, "LINE_NUM = ? ", Integer.parseInt(num));
        activeObjects.deleteWithSQL(LineListEntity.class, "LINE_NUM = ? ", Integer.parseInt(num));
        activeObjects.deleteWithSQL(ConfigDetailEntity.class, "LINE_NUM = ? ", Integer.parseInt(num));
        activeObjects.deleteWithSQL(ConfigFiledsEntity.class, "LINE_NUM = ? ", Integer.parseInt(num));
        // Only the number of deleted bindings is logged.
        log.info(String.valueOf(cnt));

        return res;
    }

    /**
     * <p>저장된 결재선 가져오기</p>
     * @return KappResult
     */
    public KappResult selectApprovaList(){

        // Lists all lines. lineNum is filled from the row ID, which equals the stored LINE_NUM for
        // rows created by saveApproval.
        KappResult res = new KappResult();
        ArrayList<config> arrayList = new ArrayList<>();
        configEntity[] entitys = activeObjects.find(configEntity.class);

        for(configEntity configEntity: entitys){
            config config = new config();
            config.setRegDateTime(configEntity.getRegDateTime());
            config.setLineDesc(configEntity.getLineDesc());
            config.setLineNum(configEntity.getID());
            config.setLineName(configEntity.getLineName());
            config.setLineOrder(configEntity.getLineOrder());
            // The apply summary is rebuilt from the current bindings instead of using the stored
            // text.
            config.setLineApplyInfo(this.concatDiv(configEntity.getLineNum()));
            arrayList.add(config);
        }
        res.setResultData(arrayList);
        return res;
    }

    /**
     * Builds an HTML summary of the enabled bindings of a line. A binding for project P, type Bug,
     * from Open to Approved gives "P(Bug,Open->Approved)<br>".
     */
    private String concatDiv(int num){
        applyListEntity[] ap = activeObjects.find(applyListEntity.class,Query.select()
                .where("LINE_NUM = ? ", num));
        StringBuilder bs = new StringBuilder();
        for(applyListEntity ae: ap){
            if(ae.getIsApply()){
                bs.append(ae.getPrjName()+ "(");
                bs.append(ae.getIssueType()+ ",");
                bs.append(ae.getWorkFlowStatus() + "->");
                bs.append(ae.getConvertApproval() + ")");
                bs.append("<br>");
            }
        }
        return bs.toString();
    }

    /**
     * <p>결재선 적용하기 </p>
     * @param apply
     * @return KappResult
     * @throws Exception
     */
    private KappResult saveApprovalApply(Object apply) throws Exception {
        // Replaces the bindings of a line. The input map carries lineNum as an Integer and
        // lineList as a list of maps. Existing bindings are deleted, a summary text is stored on
        // the header, new binding rows are inserted, and enabled ones get the approval condition
        // on their workflow transitions.
        KappResult ka = new KappResult();
        int lineNum = (int) ((LinkedHashMap) apply).get("lineNum");
        // Bindings are deleted only when the header exists. A delete failure is only logged, and
        // the inserts below still run.
        configEntity conf = activeObjects.get(configEntity.class, lineNum);
        //데이터가 있을경우 삭제시작
        if(conf!=null){
            try {
                int cnt = activeObjects.deleteWithSQL(applyListEntity.class, "LINE_NUM = ? ", lineNum);
                log.info(String.valueOf(cnt));
            }catch (Exception e){
                log.warn(e.getMessage());
            }
        }
        //데이터가 있을 경우 삭제 끝

        ArrayList<HashMap> lineList = (ArrayList<HashMap>) ((LinkedHashMap) apply).get("lineList");
        // Unlike concatDiv, this summary lists every entry, enabled or not.
        StringBuilder sb = new StringBuilder();

        for (HashMap applys: lineList){
            String prjname = (String) applys.get("prjname");
            String issueType = (String) applys.get("issueType");
            String workflowstatus = (String)applys.get("workflowstatus");
            String convertapproval = (String)applys.get("convertapproval");
            Boolean isapply = (Boolean) applys.get("isapply");
            sb.append(prjname + "(");
            sb.append(issueType + ",");
            sb.append(workflowstatus + "->");
            sb.append(convertapproval + ")");
            sb.append("<br>");
        }
        // The header is fetched again for the summary. An unknown lineNum makes it null here.
        configEntity configEntity = activeObjects.get(configEntity.class, lineNum);
        configEntity.setLineApplyInfo(sb.toString());
        configEntity.save();

        //적용 라인명 삭제 로직 추가 필요
       for (HashMap applyEntity : lineList){  //프로젝트명, 이슈명으로 체크하여 이미 적용된 결재가 있을경우 등록하지 않음
           String prjnm = (String) applyEntity.get("prjname");
           String issueType = (String) applyEntity.get("issueType");
           String workflownm = (String) applyEntity.get("workflownm");
           String workflowstatus= (String) applyEntity.get("workflowstatus");
           String workflowstatusid = (String) applyEntity.get("workflowstatusid");

           applyListEntity[] aEntity= null;
           applyListEntity[] islineNum = null;
           // This line's bindings were just deleted, so this check only catches a repeated
           // project, type and workflow within the same request.
           aEntity = activeObjects.find(applyListEntity.class, Query.select().where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ? AND LINE_NUM = ?"
                   , prjnm, issueType, workflownm, lineNum));

           // A status of a project, issue type and workflow can be bound to only one line. If any
           // line already holds that status id, the entry is skipped without an error.
           islineNum=activeObjects.find(applyListEntity.class, Query.select().where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ? AND WORK_FLOW_STATUSID = ?"
                   , prjnm, issueType, workflownm, Integer.parseInt(workflowstatusid)));

           if(aEntity.length==0 && islineNum.length==0){
               String workflid = (String) applyEntity.get("workflowstatusid");
               applyListEntity ae = activeObjects.create(applyListEntity.class);
               Boolean isApply = (Boolean) applyEntity.get("isapply");
               ae.setLineNum(lineNum);
               // The ID exists once create returns, so num mirrors the row ID.
               ae.setNum(ae.getID());
               ae.setIssueTypeId((String) applyEntity.get("issueTypeId"));
               ae.setPrjId((String) applyEntity.get("prjId"));
               ae.setConvertApproval((String) applyEntity.get("convertapproval"));
               ae.setIsApply(isApply);
               ae.setIssueType(issueType);
               ae.setPrjName(prjnm);
               ae.setRegDateTime(new Date(System.currentTimeMillis()));
               ae.setReturnApproval((String) applyEntity.get("returnapproval"));
               ae.setWorkFlowName((String) applyEntity.get("workflownm"));
               ae.setWorkFlowStatus((String) applyEntity.get("workflowstatus"));
               // workflowstatusid must be numeric text; it was already parsed once for the check
               // above.
               ae.setWorkFlowStatusid(Integer.parseInt(workflid));
               //--- workflow status id 값이 추가되었을경우 조건 추가 로직 추가 필요
               ae.save();

               //--condition 추가
              if (isApply) {
                  // The condition is added only for enabled entries. Disabling or removing a
                  // binding here leaves any condition added earlier in place.
                  addConditionToWorkflw(
                          (String) applyEntity.get("workflownm"),
                          (String) applyEntity.get("workflowstatus"),
                          (String) applyEntity.get("convertapproval"),
                          (String) applyEntity.get("returnapproval")
                  );
              }
           }
       }

        return ka;
    }

    /**
     * <p>전이의 제한 조건 가져오기, 없으면 생성</p>
     * @param transition
     * @return RestrictionDescriptor
     */
    private RestrictionDescriptor getOrCreateRestriction(ActionDescriptor transition)
    {
        // Returns the transition's restriction, creating and attaching an empty one when there is
        // none, so that conditions added afterwards belong to this transition's descriptor.
        RestrictionDescriptor restriction = transition.getRestriction();
        if (restriction == null)
        {
            restriction = new RestrictionDescriptor();
            transition.setRestriction(restriction);
        }
        return restriction;
    }

    private KappResult bulkApprovalProcess(Object config) throws Exception, KappExceptionHandler {
      // Applies one approval action to many issues. If the password option is on, it checks the
      // user's password first. Then it sends each matching sign row to saveSignInfo, reusing the
      // incoming map as the parameter carrier. The returned result carries no data.
      KappResult ka = new KappResult();

      ArrayList<HashMap> bulkList = (ArrayList<HashMap>) ((LinkedHashMap) config).get("bulkList");
      // Read into a local before the loop, because the loop overwrites the map's "approvalType"
      // key with each row's own type. Every row therefore still gets the requested action as
      // procType.
      String approvalType = (String) ((LinkedHashMap) config).get("approvalType");
      String dcrmk = (String) ((LinkedHashMap) config).get("dcrmk");
      // The password and the remark stay in the map and are passed on to saveSignInfo with every
      // row.
      String pw = (String) ((LinkedHashMap) config).get("pw");
      ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
      LoginResult loginResult = null;
        //비밀번호 사용여부
      int settingKey = 2;
      SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select()
                .where("SETTING_KEY = ? ", settingKey));
      String ynPasswd = "";
      if(settingEntities.length>0){
            List<String> passwordUse = Arrays.stream(settingEntities).map(SettingEntity::getApprovalLineTy).collect(Collectors.toList());
            ynPasswd = passwordUse.get(0);
      }

      // The password is checked unless the setting is exactly "N", so a missing setting also
      // requires it.
      if(!ynPasswd.equals("N")){
          try{
              // If authenticate throws, the exception is only logged and loginResult stays null
              // for the check below.
              loginResult = loginInfo.authenticate(appUser, pw);
          }catch (Exception e){
              log.warn("loginInfo.authenticate password fail"+e.getMessage());
          }

          // The login reason is compared by its text; anything other than "OK" rejects the whole
          // batch before any row is processed.
          if(!loginResult.getReason().toString().equals("OK")){
              throw new IllegalArgumentException("passwordFail");
          }
      }

        try {
             bulkList.stream().forEach(item->{
                 String issuekey = (String) item.get("issuekey");
                 String approvalUser = (String) item.get("approvalUser");
                 String approvalUserkey = (String) item.get("approvalUserKey");
                 String superuser = (String) item.get("superuser");
                 String superuserkey = (String) item.get("superuserkey");
                 // Rows are matched on the approver key given for each item, not on the current
                 // user.
                 signUserMngEntity[] signUserMngEntities = activeObjects.find(signUserMngEntity.class,Query.select()
                         .where("ISSUE_KEY = ? AND APPRVOAL_USERKEY = ?", issuekey, approvalUserkey));

                 // The same map instance is reused for every row, so each put overwrites the
                 // previous row's values before the call.
                 for (signUserMngEntity e: signUserMngEntities){
                     ((LinkedHashMap) config).put("lineName",e.getLineName());
                     ((LinkedHashMap) config).put("lineNum", String.valueOf(e.getLineNum()));
                     ((LinkedHashMap) config).put("procType", approvalType);
                     ((LinkedHashMap) config).put("prjid", e.getPrjid());
                     ((LinkedHashMap) config).put("issueid", String.valueOf(e.getIssueid()));
                     ((LinkedHashMap) config).put("issueTynm", "issueTynm");
                     ((LinkedHashMap) config).put("approvalUser", e.getApprovalUser());
                     ((LinkedHashMap) config).put("apprvoalUserkey", e.getApprvoalUserkey());
                     ((LinkedHashMap) config).put("replaceUser", e.getReplaceUser());
                     ((LinkedHashMap) config).put("replaceUserKey", e.getReplaceUserKey());
                     ((LinkedHashMap) config).put("approvalType", e.getApprovalType());
                     ((LinkedHashMap) config).put("approvalOrderNm", e.getApprovalOrderNm());
                     ((LinkedHashMap) config).put("issueKey", e.getIssueKey());
                     ((LinkedHashMap) config).put("superuser", superuser); //수퍼 유저 체크로직 추가필요
                     ((LinkedHashMap) config).put("superuserkey", superuserkey); //수퍼 유저 체크 로직 추가 필요

                     // A failure on one row is printed and skipped, so the remaining rows are
                     // still processed.
                     try {
                         issueRegService.saveSignInfo(config);
                     } catch (KappExceptionHandler kappExceptionHandler) {
                         kappExceptionHandler.printStackTrace();
                     } catch (Exception e1) {
                         e1.printStackTrace();
                     }
                 }
            });
        }catch (Exception e){
            e.getStackTrace();
            throw e;
        }
        return ka;
    }


    private KappResult saveApproval(Object config) throws Exception{

        // Creates a line or saves a variant of an existing one. It checks for duplicates, clears
        // the rows that the new variant replaces, updates or inserts the header, allocates a new
        // LINE_SEQ, writes the organisation or field or default detail rows, and then writes the
        // approver rows. It returns every line plus the saved one.
        KappResult ka = new KappResult();
        String lineName = (String) ((LinkedHashMap) config).get("lineName");
        String lineDesc = (String) ((LinkedHashMap) config).get("lineDesc");
        // lineNum and editLineSeq must arrive as Integers in the map, because unboxing a missing
        // or non-Integer value throws. tpyeEditState must be present, because equals is called on
        // it.
        int lineNum = (int) ((LinkedHashMap) config).get("lineNum");
        String locale= (String) ((LinkedHashMap) config).get("locale");
        ArrayList<HashMap> lineList = (ArrayList<HashMap>) ((LinkedHashMap) config).get("lineList");
        String detailConf = (String) ((LinkedHashMap) config).get("detailConf");
        ArrayList<String> orgList = (ArrayList<String>) ((LinkedHashMap) config).get("orgList");
        String filed = (String) ((LinkedHashMap) config).get("filed");
        ArrayList<String> filedValues = (ArrayList<String>) ((LinkedHashMap) config).get("filedValues");
        //편집일경우 seq number 찾아서 처리
        int editLineSeq =(int) ((LinkedHashMap) config).get("editLineSeq");
        // "Y" means an existing variant (editLineSeq) is being replaced rather than a new one
        // added.
        String tpyeEditState =(String) ((LinkedHashMap) config).get("tpyeEditState");
        configEntity confs =  activeObjects.get(configEntity.class, lineNum);

        if(confs!=null){
            //중복채크 디테일 코드의 여부를 체크하여 detailcodee가 다를경우 프로세스 수행함 filedsValue의 대한 처리는 아래 확인
            if(tpyeEditState.equals("Y")){  //true 면 패스, false면 중복채크 진행
            }else{
                // When not editing, a duplicate variant is rejected with "detail_exist" before
                // anything is deleted.
                if(!this.saveValidate(detailConf, lineNum, orgList, filedValues, filed)){
                    throw new IllegalArgumentException("detail_exist");
                }
            }

            //curDeatil 최초 설정한 후 다른 디테일값이 들어올경우 가 들어올경우 삭제 (yn check)
              if("2".equals(detailConf)){
                  // A field variant displaces the line's default and organisation variants. Their
                  // approver rows are removed by sequence before the detail and field rows with
                  // codes "0" or "1" are removed.
                  String defaultNum = "0";
                  String orgNum = "1";
                  ConfigDetailEntity[] configDetailEntities = activeObjects.find(ConfigDetailEntity.class,Query.select().
                          where("LINE_NUM = ?  AND (DETAIL_CODE = ? OR  DETAIL_CODE = ?) ", lineNum,defaultNum, orgNum));
                  for(ConfigDetailEntity listEntity: configDetailEntities){
                      activeObjects.deleteWithSQL(LineListEntity.class,"LINE_SEQ = ? ", listEntity.getLineSeq());
                  }
                  activeObjects.deleteWithSQL(ConfigDetailEntity.class,"LINE_NUM = ? AND (DETAIL_CODE = ? OR  DETAIL_CODE = ?) ", lineNum, defaultNum, orgNum);
                  activeObjects.deleteWithSQL(ConfigFiledsEntity.class,"LINE_NUM = ? AND (DETAIL_CODE = ? OR  DETAIL_CODE = ?) ", lineNum, defaultNum, orgNum);
                  // When editing a field variant, only that variant's field rows are removed; the
                  // other field variants stay.
                  if("Y".equals(tpyeEditState)){  //편집일경우 한개씩만 순서대로 처리 해야함
                      activeObjects.deleteWithSQL(ConfigFiledsEntity.class,"LINE_SEQ = ? ", editLineSeq);
                  }
             }else{
                 // A default or organisation save removes every variant of the line, so the line
                 // ends up with exactly this one.
                 activeObjects.deleteWithSQL(LineListEntity.class,"LINE_NUM = ? ", lineNum);
                 activeObjects.deleteWithSQL(ConfigDetailEntity.class,"LINE_NUM = ? ", lineNum);
                 activeObjects.deleteWithSQL(ConfigFiledsEntity.class,"LINE_NUM = ? ", lineNum);
             }
        }else{ //이름설정시 중복값 설정
            // A new line must have a name that no line uses yet.
            configEntity[] cf =   activeObjects.find(configEntity.class, Query.select().where("LINE_NAME = ? ", lineName));
            if(cf.length>0){
                throw new IllegalArgumentException("exist");
            }
        }

        // A logged-in user is required, because the display name and key are used for the header
        // and for upward organisation lookups.
        ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
        String userNm = appUser.getDisplayName();   //사용자 이름 가져오기
        String lineOrder = "";
        StringBuilder sb = new StringBuilder();

        // Example: order names "A", "B", "C" give "A-B-C". An empty list gives "".
        for (HashMap lineEntity : lineList){
            String ordernm = (String) lineEntity.get("approvalOrderNm");
            ordernm=ordernm+"-";
            sb.append(ordernm);
        }
        lineOrder = sb.length() > 0 ? sb.substring(0, sb.length()-1) : "";

        if(confs!=null){
            configEntity update = activeObjects.get(configEntity.class, lineNum);
            update.setRegDateTime(new Date(System.currentTimeMillis()));
            update.setLineOrder(lineOrder);
            update.setDetailCode(detailConf);
            update.setLineApprovaUser(userNm);
            update.save();
        }else{
            configEntity insert = activeObjects.create(configEntity.class);
            insert.setLineName(lineName);
            // A new line's LINE_NUM is set to its own ID. Other methods rely on this when they
            // fetch by ID and then query by LINE_NUM.
            insert.setLineNum(insert.getID());
            insert.setLineDesc(lineDesc);
            insert.setRegDateTime(new Date(System.currentTimeMillis()));
            insert.setLineOrder(lineOrder);
            insert.setLineApprovaUser(userNm);
            insert.setDetailCode(detailConf); //starting detail code set
            lineNum = insert.getLineNum();
            insert.save();
        }

        //detail conf 정보 입력
        //사용여부에 따라 다르게 체크 등록
        int lineSeq = 0;

        // Every branch takes a new value from the shared counter, so each saved variant gets a
        // LINE_SEQ that no earlier save used.
        if(detailConf.equals("1")){  //org 설정시
            int finalLineNum = lineNum;
            lineSeq = this.getConfigLineSeq(); //설정값을 증가시 중복입력이 불가능함으로 getConfigLineSeq 체크 함수 실행
            int finalLineSeq = lineSeq;

            // A failure while writing organisation rows, such as a non-numeric org id in
            // findOrgName, is swallowed, and the approver rows are still written.
            try {
                orgList.stream().forEach(orgid->{
                    ConfigDetailEntity confDetail = activeObjects.create(ConfigDetailEntity.class);
                    confDetail.setDetailCode(detailConf);
                    confDetail.setLineName(lineName);
                    confDetail.setLineNum(finalLineNum);
                    confDetail.setOrgId(orgid);
                    confDetail.setLineSeq(finalLineSeq);
                    confDetail.setOrgName(this.findOrgName(orgid));
                    confDetail.save();
                });
            }catch (Exception e){
                e.getStackTrace();
            }
        }else if(detailConf.equals("2")){ //filedsConf
            int finalLineFiledNum = lineNum;
            lineSeq = this.getConfigLineSeq(); //설정값을 증가시 중복입력이 불가능함으로 getConfigLineSeq 체크 함수 실행
            int finalLineSeq = lineSeq;
            // One field row is written per value, all sharing the field name and this sequence.
            filedValues.stream().forEach(filedValue->{
                ConfigFiledsEntity filedsEntity = activeObjects.create(ConfigFiledsEntity.class);
                filedsEntity.setDetailCode(detailConf);
                filedsEntity.setLineName(lineName);
                filedsEntity.setLineNum(finalLineFiledNum);
                filedsEntity.setFiledName(filed);
                filedsEntity.setLineSeq(finalLineSeq);
                filedsEntity.setFiledValue(filedValue);
                filedsEntity.save();
            });

        }else{
            //DATA_CODE 0일경우도 라인순서 설정 해야함
            lineSeq = this.getConfigLineSeq();
            // A plain line still gets a detail row so that its sequence and code "0" are recorded
            // for later duplicate checks.
            ConfigDetailEntity confDetail = activeObjects.create(ConfigDetailEntity.class);
            confDetail.setDetailCode(detailConf);
            confDetail.setLineName(lineName);
            confDetail.setLineNum(lineNum);
            confDetail.setLineSeq(lineSeq);
            confDetail.save();
        }

        // An edited variant is moved to the new sequence: its old approver rows are removed here,
        // and the new ones are written under lineSeq.
        if(tpyeEditState.equals("Y")){
            //편집되는 순서가 있을경우 삭제
            activeObjects.deleteWithSQL(LineListEntity.class, "LINE_SEQ = ? ", editLineSeq);
        }

        try{
            // rowNum is the 1-based position of each approver within this save.
            int rowNum = 1;
            for (HashMap lineListEntity : lineList){
                LineListEntity entity = activeObjects.create(LineListEntity.class);
                String appTy = (String)lineListEntity.get("approvalType");
                String approvalPosition = (String)lineListEntity.get("approvalPosition");
                String userName= (String)lineListEntity.get("approvalFix");
                String approvalConvertLang = "";
                // The stored type is a label, not a code. "0", "1" and any other value map to the
                // consent, approval and reference labels, in Korean when locale is "ko" and in
                // English otherwise.
                if(appTy.equals("0")){
                    approvalConvertLang = locale.equals("ko")?"합의":"Consent";
                }else if(appTy.equals("1")){
                    approvalConvertLang = locale.equals("ko")?"결재":"Approval";
                }else{
                    approvalConvertLang = locale.equals("ko")?"참조":"Reference";
                }
                entity.setApprovalType(approvalConvertLang);
                entity.setApprovalOrderNm((String) lineListEntity.get("approvalOrderNm"));
                entity.setApprovalPosition(approvalPosition);
                //approvalPosition 이 2일 경우 상위 부서에서 결재자 찾기
                entity.setApprvoalUserkey(approvalPosition.equals("2")?this.findToUserkey(appUser.getKey(), userName):(String)lineListEntity.get("apprvoalUserkey"));
                // Position "2" resolves the approver by findToUserkey, searching the current
                // user's organisation chain for the position named in approvalFix. An empty
                // resolved key stores "no user" as the name.
                entity.setApprovalFix(entity.getApprvoalUserkey().equals("")?"no user":userName);
                entity.setNum(entity.getID());
                entity.setLineNum(lineNum);
                entity.setLineSeq(lineSeq); //라인순를 적용하기 위하여 시퀀스 추가
                entity.setRowNum(rowNum);   //라인의 순서 업데이트
                entity.setRegDateTime(new Date(System.currentTimeMillis()));
                entity.save();
                rowNum++;
            }
        }catch (Exception e){
            e.getStackTrace();
            throw e;
        }

        // The returned list uses the stored apply summary, while selectApprovaList rebuilds its
        // summary from the bindings.
        ArrayList<config> arrayConfigList = new ArrayList<>();

        for(configEntity configEntity: activeObjects.find(configEntity.class)){
            config lineConfig = new config();
            lineConfig.setRegDateTime(configEntity.getRegDateTime());
            lineConfig.setLineDesc(configEntity.getLineDesc());
            lineConfig.setLineNum(configEntity.getID());
            lineConfig.setLineName(configEntity.getLineName());
            lineConfig.setLineOrder(configEntity.getLineOrder());
            lineConfig.setLineApplyInfo(configEntity.getLineApplyInfo());
            lineConfig.setLineApprovaUser(configEntity.getLineApprovaUser());
            lineConfig.setDetailCode(configEntity.getDetailCode());
            arrayConfigList.add(lineConfig);
        }

        HashMap map = new HashMap();
        // lineNum now holds the saved header's ID in both the update and the insert case.
        configEntity entity = activeObjects.get(configEntity.class, lineNum);
         config conf = new config();
        conf.setLineName(entity.getLineName());
        conf.setLineNum(entity.getLineNum());
        conf.setLineDesc(entity.getLineDesc());
        conf.setRegDateTime(entity.getRegDateTime());
        conf.setLineApprovaUser(entity.getLineApprovaUser());
        conf.setDetailCode(entity.getDetailCode());
        map.put("entity", conf);
        map.put("arrayConfigList", arrayConfigList);
        ka.setResultData(map);
        return ka;
    }

    /**
     * <p>중복 저장 체크</p>
     * @param detailCode
     * @param lineNum
     * @param orgList
     * @param filedValues
     * @param filed
     * @return boolean
     */
    private boolean saveValidate(String detailCode, int lineNum, ArrayList<String> orgList, ArrayList<String> filedValues, String filed){

        // Returns false when saving would duplicate a variant of the line. Codes "0" and "1" are
        // blocked if the line already has a detail row with the same code. Code "2" is blocked if
        // some existing field variant with the same field name already holds every requested
        // value.
        boolean isSave = true;
        ConfigDetailEntity[] configDetailEntity = activeObjects.find(ConfigDetailEntity.class, Query.select()
                .where("LINE_NUM = ? ", lineNum));

        if(detailCode.equals("0")){ //일반 결재선 설정시
           for(ConfigDetailEntity cd: configDetailEntity){
               if(cd.getDetailCode().equals(detailCode)){
                   isSave = false;
                   break;
               }
           }
        }else if(detailCode.equals("1")){ //부서 설정시
            for(ConfigDetailEntity cde: configDetailEntity){
                if(cde.getDetailCode().equals(detailCode)){
                    isSave = false;
                    break;
                }
            }
        }else if(detailCode.equals("2")){ //filed 설정시
            ArrayList<Integer> seqList  = new ArrayList<>();
            // Field rows are grouped by LINE_SEQ, and each group is compared separately.
            ConfigFiledsEntity [] configFiledsEntities = activeObjects.find(ConfigFiledsEntity.class, Query.select()
                    .where("LINE_NUM = ? ", lineNum));
            for(ConfigFiledsEntity cfe: configFiledsEntities){
                seqList.add(cfe.getLineSeq());
            }
            ArrayList<Integer> removeDistinctSeq =  (ArrayList<Integer>)seqList.stream().distinct().collect(Collectors.toList());
            //값을 가져와서 같은 value를 비교하여 필드값이 같은 값이 있을 경우 에러처리 로직 넣기
            for(Integer seq: removeDistinctSeq){
                ArrayList<String> fieldsA = new ArrayList<>();
                for(ConfigFiledsEntity filedsEntity: configFiledsEntities){
                    if(filedsEntity.getLineSeq()==seq){
                        // Values stored under a different field name are ignored. A group with no
                        // values for this field is empty, and every empty requested list counts as
                        // contained in it.
                        if(filedsEntity.getFiledName().equals(filed)){
                            fieldsA.add(filedsEntity.getFiledValue());
                        }
                    }
                }
                Collections.sort(fieldsA);
                // This sorts the caller's list in place, so saveApproval later writes the field
                // values in sorted order.
                Collections.sort(filedValues);
                // Example: an existing group a, b, c with the request a, c is a duplicate. The
                // request a, d is not.
                boolean equal = this.isContainsfiledVaues(fieldsA, filedValues);
                if(equal) {
                    isSave = false;
                    break;
                }
            }

        }
        return isSave;
    }

    /**
     * <p>중복 비교</p>
     */
    private boolean isContainsfiledVaues(ArrayList<String> existing, ArrayList<String> required){
         // A subset test in which order and repetition do not matter: true when every required
         // value is found in existing.
         return existing.containsAll(required);
    }

    /**
     * <p>라인 시퀀스 증가</p>
     * @return int
     * @throws Exception
     */
    public synchronized int getConfigLineSeq() throws Exception{
        // Returns the next LINE_SEQ from the single-counter table and stores it. The method is
        // synchronized on this service instance, so calls in the same instance do not interleave.
        int seq = 0;
        try {
            LineSeqEntity[] conf = activeObjects.find(LineSeqEntity.class);
            if(conf.length>0){
                List<Integer> seqList = Arrays.stream(conf).map(LineSeqEntity::getLineSeq).collect(Collectors.toList());
                // The first row's value is the counter. For example, stored 7 returns 8, and 8 is
                // written back to every counter row.
                seq = seqList.get(0);
                seq++;
                for (LineSeqEntity lineSeqEntity : conf) {
                    lineSeqEntity.setLineSeq(seq);
                    lineSeqEntity.save();
                }
            }else{
                // With an empty table the counter starts at 1, so the first sequence handed out is
                // 1.
                LineSeqEntity seqEntity =  activeObjects.create(LineSeqEntity.class);
                seqEntity.setLineSeq(seq+1);
                seqEntity.save();
                seq++;
            }
        }catch (Exception e){
            e.getStackTrace();
            log.error(e.getMessage());
            // Errors are logged and rethrown, so no caller continues with an unallocated sequence.
            throw e;
        }
        return seq;
    }

    /**
     * orgid must parse as an int. It returns the name of the first organisation with that ID, or
     * "".
     */
    private String findOrgName(String orgid){
        orgEntity[] orgEntities = activeObjects.find(orgEntity.class, Query.select().where("ORGID = ?",Integer.parseInt(orgid)));
        List<String> orgList = Arrays.stream(orgEntities).map(orgEntity::getname).collect(Collectors.toList());
        String orgNm = orgList.size() > 0 ? orgList.get(0) : "";
        return orgNm;
    }

    /**
     * Finds the user holding a given position in the current user's organisation or any
     * organisation above it. Example: a user in Team whose parent is Dept, with Dept's parent 0,
     * collects Team and Dept and then picks the first member with that position and ORG_YN "Y". It
     * returns "" when the user has no organisation, when nothing matches, or on any error.
     */
    private String findToUserkey(String currentUserKey, String position){
        List<String> matchValues = new ArrayList<>();
        Boolean stop = false;
        List<orgUserEntity> result = null;
        String userKey = "";
        try {
            orgUserEntity[] oe = activeObjects.find(orgUserEntity.class, Query.select().where("USER_KEY = ? ", currentUserKey));
            if (oe.length == 0) { //부서정보가 지정되지 않았을 경우
                return userKey;
            }
            // Only the user's first organisation row starts the upward walk.
            List<String> arrayOrg = Arrays.stream(oe).map(orgUserEntity::getOrgname).collect(Collectors.toList());
            String orgNm = arrayOrg.size() > 0 ? arrayOrg.get(0) : ""; //부서명
            // The loop ends only when a parent of 0 or an unmatched name is reached, so the
            // organisation data must form a chain without cycles.
            while (!stop) {
                List<orgEntity> orgResult = this.getOrgParentId(orgNm);   //부서정보 가져오기
                if (orgResult.size() > 0) {
                    // If several organisations share the name, the first one returned decides the
                    // parent.
                    int parentId = orgResult.get(0).getparent();
                    if (parentId == 0) {    //상위 부서가 0 값일경우 최종 부서로서 stop 변경
                        matchValues.add(orgResult.get(0).getname());
                        stop = true;
                    } else {
                        //최종 부서가 아닐경우 부서 테이블에 나와있는 상위 orgid값으로 부서명을 가져옴
                        matchValues.add(orgResult.get(0).getname());
                        // The parent's name becomes the next name to look up. A missing parent
                        // gives "", which ends the walk on the next pass.
                        orgEntity[] orgEntities = activeObjects.find(orgEntity.class, Query.select().where("ORGID = ?", orgResult.get(0).getparent()));
                        List<String> orgList = Arrays.stream(orgEntities).map(orgEntity::getname).collect(Collectors.toList());
                        orgNm = orgList.size() > 0 ? orgList.get(0) : ""; //부서명
                        stop = false;
                    }
                } else {
                    stop = true;
                }
            }

            // Builds one "?" per collected name, such as "?, ?" for two names, so the IN list is
            // bound as parameters.
            String placeholderCommaList = Joiner.on(", ").join(Iterables.transform(matchValues, Functions.constant("?")));
            Object[] matchValuesArray = Iterables.toArray(matchValues, Object.class);
            orgUserEntity[] orgUserEntities = activeObjects.find(orgUserEntity.class,
                    Query.select().where("ORGNAME IN (" + placeholderCommaList + ")",matchValuesArray));
            // The position must match exactly and the membership flag must be "Y". Among several
            // matches, the first returned wins.
            result = Arrays.stream(orgUserEntities).filter(user -> user.getPosition().equals(position) && user.getOrgYn().equals("Y")).collect(Collectors.toList());
        }catch (Exception e){
            e.printStackTrace();
            return userKey;
        }
       return result.size()>0?result.get(0).getUserKey():userKey;
    }

    /**
     * Loads every organisation and filters by exact name in memory. Several rows can share a name,
     * and an error gives an empty list.
     */
    private List<orgEntity> getOrgParentId(String orgName){
        List<orgEntity> result = new ArrayList<>();
        try{
            orgEntity[] orgEntities = activeObjects.find(orgEntity.class);
            result = Arrays.stream(orgEntities).filter(org->org.getname().equals(orgName)).collect(Collectors.toList());
            return result;
        }catch (Exception e){
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Returns "" for an unknown key instead of failing.
     */
    private String getKeyToUserName(String userkey) throws Exception{
        ApplicationUser users = ComponentAccessor.getUserManager().getUserByKey(userkey); //사용자 정보 가져오기
        return users == null?"":users.getDisplayName();
    }

    //시작 config 정보 가져오기
    public configEntity[] getConfig() throws  Exception {
        // Inserts a fixed sample line and one approver row, each with explicit ID 1 through
        // DBParam. It returns the result of get with an empty ID array, which holds no entities.
        configEntity[] reports = activeObjects.find(configEntity.class, Query.select());
        configEntity[] entity = activeObjects.get(configEntity.class, new Integer[0]);
        LineListEntity[] lineListEntity = activeObjects.get(LineListEntity.class, new Integer[0]);
        LineListEntity[] lineListEntities = activeObjects.find(LineListEntity.class, Query.select());

        configEntity newConfig = activeObjects.create(configEntity.class, new DBParam("ID", 1));
        newConfig.setLineName("휴가원2");
        newConfig.setLineNum(2);
        newConfig.setRegDateTime(new Date(System.currentTimeMillis()));
        newConfig.save();

        LineListEntity entityLine = activeObjects.create(LineListEntity.class, new DBParam("ID", 1));
        entityLine.setNum(1);
        entityLine.setLineNum(1);
        entityLine.setApprovalPosition("CEO");
        entityLine.setApprovalType("0");
        entityLine.setRegDateTime(new Date(System.currentTimeMillis()));
        entityLine.save();

        return entity;
    }

    /**
     * Recreates the line with ID 1 using fixed values. The old row is deleted first, and the cache
     * is flushed so that the create below does not meet a cached copy.
     */
    private configEntity initConfig(){
        //기존 entity delete 해야함
        try{
            // If there is no row with ID 1, the failure is only logged and the create still runs.
            configEntity entity = activeObjects.get(configEntity.class, 1);
            activeObjects.delete(entity);
            activeObjects.flushAll();
        }catch (Exception e){
            log.warn(e.getMessage());
        }

        configEntity entity = activeObjects.create(configEntity.class, new DBParam("ID", 1));
        entity.setLineName("작업");
        entity.setLineNum(1);
        entity.setRegDateTime(new Date(System.currentTimeMillis()));
        entity.save();

       return entity;
    }

    public config setConfigEntityDispacher(configEntity[] configEntity) throws Exception{
        // The argument is not read; a new empty config is returned.
        config conf = new config();
        return conf;
    }

    /**
     * Adds the approval condition class to every transition named okActionName or returnActionName
     * on the step named StepName of the workflow named workflowName. A transition that already has
     * a condition whose class name contains it is left alone, so calling this again does not add
     * duplicates.
     */
    private void addConditionToWorkflw(String workflowName,
                                       String StepName,
                                       String okActionName,
                                       String returnActionName) throws Exception{
        Collection<JiraWorkflow> workflows = workflowManager.getWorkflows();
        for(JiraWorkflow jiraWorkflow: workflows){
            if(jiraWorkflow.getName().equals(workflowName)){
                Collection<StepDescriptor> stepDescriptors = jiraWorkflow.getDescriptor().getSteps();
                for(StepDescriptor sd: stepDescriptors){
                    if(sd.getName().equals(StepName)){
                        ArrayList<ActionDescriptor> ac = (ArrayList<ActionDescriptor>)sd.getActions();
                        for(ActionDescriptor action: ac){
                            // Both the approving and the returning transition get the condition.
                            if(action.getName().equals(okActionName) || action.getName().equals(returnActionName)){
                                RestrictionDescriptor restriction = getOrCreateRestriction(action);
                                ConditionsDescriptor conditionsDescriptor = restriction.getConditionsDescriptor();
                                boolean AlreadyCondition = false;

                                if(conditionsDescriptor!=null){

                                    Collection<?> conditions = conditionsDescriptor.getConditions();
                                    Iterator iterator = conditions.iterator();
                                    while(iterator.hasNext()){
                                        Object descriptor = iterator.next();
                                        // Only direct condition entries are inspected, and nested
                                        // condition groups are not searched.
                                        if (descriptor instanceof ConditionDescriptor)
                                        {
                                            ConditionDescriptor cd = (ConditionDescriptor) descriptor;
                                            Map args = cd.getArgs();
                                            String conditionName = (String) args.get("class.name");
                                            if(conditionName.contains(kApprovalConditionName)){
                                                AlreadyCondition= true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!AlreadyCondition)
                                {
                                    Map params = new HashMap();
                                    params.put("class.name", kApprovalConditionName);
                                    ConditionDescriptor condition = DescriptorFactory.getFactory().createConditionDescriptor();
                                    condition.setType("class");
                                    Map conditionArgs = condition.getArgs();
                                    conditionArgs.putAll(params);

                                    // A transition without a conditions group gets a new one
                                    // attached to its restriction before the condition is added.
                                    if (conditionsDescriptor == null) {
                                        conditionsDescriptor  = DescriptorFactory.getFactory().createConditionsDescriptor();
                                        restriction.setConditionsDescriptor(conditionsDescriptor);
                                    }
                                    // The condition is added to the descriptor in memory and then
                                    // handed to Jira's transition service under the transition
                                    // name.
                                    conditionsDescriptor.getConditions().add(condition);

                                    workflowTransitionService.addConditionToWorkflow(action.getName(), condition, jiraWorkflow);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors addConditionToWorkflw for the same workflow, step and transitions, removing
     * conditions whose class name contains the approval condition class.
     */
    private void deleteConditionToWorkflw(String workflowName, String StepName, String okActionName, String returnActionName) throws Exception{
        Collection<JiraWorkflow> workflows = workflowManager.getWorkflows();


        for(JiraWorkflow jiraWorkflow: workflows){
            if(jiraWorkflow.getName().equals(workflowName)){
                Collection<StepDescriptor> stepDescriptors = jiraWorkflow.getDescriptor().getSteps();
                for(StepDescriptor sd: stepDescriptors){
                    if(sd.getName().equals(StepName)){
                        ArrayList<ActionDescriptor> ac = (ArrayList<ActionDescriptor>)sd.getActions();
                        for(ActionDescriptor action: ac){
                            if(action.getName().equals(okActionName) || action.getName().equals(returnActionName)){
                                RestrictionDescriptor restriction = getOrCreateRestriction(action);
                                ConditionsDescriptor conditionsDescriptor = restriction.getConditionsDescriptor();
                                if(conditionsDescriptor!=null){
                                    Collection<?> conditions = conditionsDescriptor.getConditions();
                                    // The removal index counts every entry in the conditions list,
                                    // including entries that are not plain conditions, so it
                                    // matches the entry's position in that list.
                                    int removeidx = 0;
                                    Iterator iterator = conditions.iterator();
                                    while(iterator.hasNext()){
                                        Object descriptor = iterator.next();
                                        if (descriptor instanceof ConditionDescriptor)
                                        {
                                            ConditionDescriptor cd = (ConditionDescriptor) descriptor;
                                            Map args = cd.getArgs();
                                            String conditionName = (String) args.get("class.name");
                                            if(conditionName.contains(kApprovalConditionName)){
                                                conditionsDescriptor.getConditions().remove(removeidx);
                                            }
                                        }
                                        removeidx++;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }


}
