/*
 * Runs an approval-line process for Jira issues, keeping its state in Active Objects tables.
 * regIssueApproval copies the configured line members into one signUserMngEntity row per approver
 * for an issue, and also writes an issueMngEntity row for the drafter and a workFlowStEntity
 * snapshot. signApprovalProcess then records one approver's decision and counts the approved
 * non-reference rows of that line. It then either fires the configured completion or rejection
 * transition through issueTransition, or passes the turn to the next approver and queues mail via
 * sendMail. Registration and all three decision outcomes append an issuehisEntity row through
 * regIssueHistory, and the list methods read the same tables by user key, dropping keys for which
 * isIssueNull reports no issue.
 */
package kr.calvilia.apps.kapproval.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.TransitionOptions;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.mail.Email;
import com.atlassian.mail.queue.SingleMailQueueItem;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.LineListEntity;
import kr.calvilia.apps.kapproval.entity.LineSeqEntity;
import kr.calvilia.apps.kapproval.entity.SettingEntity;
import kr.calvilia.apps.kapproval.entity.applyListEntity;
import kr.calvilia.apps.kapproval.entity.configEntity;
import kr.calvilia.apps.kapproval.entity.issueMngEntity;
import kr.calvilia.apps.kapproval.entity.issuehisEntity;
import kr.calvilia.apps.kapproval.entity.orgUserEntity;
import kr.calvilia.apps.kapproval.entity.replaceUserEntity;
import kr.calvilia.apps.kapproval.entity.signUserMng;
import kr.calvilia.apps.kapproval.entity.signUserMngEntity;
import kr.calvilia.apps.kapproval.entity.workFlowStEntity;
import kr.calvilia.apps.kapproval.service.issueRegService;
import kr.calvilia.apps.kapproval.utills.emailUtil;

import net.java.ao.DBParam;
import net.java.ao.Preload;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Keeps only the injected Jira components as fields; every approval record is read from and
 * written to Active Objects tables on each call, so nothing about an issue is cached between calls
 * here.
 */
@Named
@Preload
@Service
public class issueRegServiceImpl implements issueRegService {
    private static final Logger log = LoggerFactory.getLogger(issueRegServiceImpl.class);
    /**
     * Store for every plugin entity used in this class; queries pass raw column-name where clauses
     * such as ISSUE_KEY = ?, so the column names must match the entity mappings.
     */
    @ComponentImport
    private final ActiveObjects activeObjects;
    /**
     * Used only to re-check the acting user's password before a decision is recorded in
     * signApprovalProcess.
     */
    @ComponentImport
    private final LoginService loginInfo;
    /**
     * Resolves issue keys to issues; isIssueNull uses it to filter out keys whose issue can no
     * longer be loaded.
     */
    @ComponentImport
    private final IssueManager issueManager;
    @ComponentImport
    private final UserSearchService userSearchService;
    /**
     * Supplies the language code that picks the mail template and subject language: the acting
     * user's in signApprovalProcess, the recipient's in changeWorkFlow.
     */
    @ComponentImport
    private final LocaleManager localeManager;
    /**
     * Used with workflowSchemeManager in regIssueApproval to find the workflow name assigned to
     * the issue's type in its project.
     */
    @ComponentImport
    private final ProjectManager projectManager;
    @ComponentImport
    private final WorkflowSchemeManager workflowSchemeManager;

    @Inject
    public issueRegServiceImpl(ActiveObjects activeObjects, LoginService loginInfo, IssueManager issueManager, UserSearchService userSearchService, LocaleManager localeManager, ProjectManager projectManager, WorkflowSchemeManager workflowSchemeManager) {
        this.activeObjects = activeObjects;
        this.loginInfo = loginInfo;
        this.issueManager = issueManager;
        this.userSearchService = userSearchService;
        this.localeManager = localeManager;
        this.projectManager = projectManager;
        this.workflowSchemeManager = workflowSchemeManager;
    }

    /**
     * Delegates to regIssueApproval, which catches its own exceptions and reports them as result
     * code 400, so failures come back inside the returned KappResult.
     */
    public KappResult saveIssueApprvoal(Issue issue,String linenm) throws KappExceptionHandler, Exception {
        return regIssueApproval(issue,linenm);
    }



    /**
     * Delegates to signApprovalProcess, which also returns failures as code 400 in the KappResult
     * rather than throwing them.
     */
    public KappResult saveSignInfo(Object obj) throws KappExceptionHandler, Exception {
        return signApprovalProcess(obj);
    }




    /**
     * Expects obj to be a LinkedHashMap of string values under the keys read below. On success the
     * result data holds regDateTime and dcRmk (only if the actor's row was updated) and
     * approvalCompleted, which is "Y" after completion or rejection and "N" after an intermediate
     * approval.
     */
    public KappResult signApprovalProcess(Object obj) {
        KappResult ka = new KappResult();


        // Result payload returned to the caller as the KappResult data.
        LinkedHashMap map = new LinkedHashMap();

        // Builds the HTML mail bodies; getEmailTemp takes a last argument of "Y" for completion,
        // "X" for rejection and "" for an approval request.
        emailUtil mail = new emailUtil();
        try{
            // Plain copies of this line's rows, sorted by primary key below so the next approver
            // can be found by position.
            ArrayList<signUserMng> arraySignList = new ArrayList();

            // Each value is cast to String, so a non-string value raises ClassCastException, which
            // the catch block turns into code 400.
            String dcrmk = (String) ((LinkedHashMap) obj).get("dcrmk");     //비고
            String pw = (String) ((LinkedHashMap) obj).get("pw");           //비밀번호
            String lineName = (String) ((LinkedHashMap) obj).get("lineName");      //결재선 명
            String lineNum = (String) ((LinkedHashMap) obj).get("lineNum");      //결재선 번호
            String procType = (String) ((LinkedHashMap) obj).get("procType");      //진행
            String prjid = (String) ((LinkedHashMap) obj).get("prjid");   //프로젝트 아이디
            String issueid = (String) ((LinkedHashMap) obj).get("issueid") ;//이슈 아이디
            String issueTynm = (String) ((LinkedHashMap) obj).get("issueTynm");  //이슈 타입명
            String approvalUser = (String) ((LinkedHashMap) obj).get("approvalUser");   //승인자명
            String apprvoalUserkey = (String) ((LinkedHashMap) obj).get("apprvoalUserkey");   //승인자 키
            String replaceUser = (String) ((LinkedHashMap) obj).get("replaceUser");      //대리결재명
            String replaceUserKey = (String) ((LinkedHashMap) obj).get("replaceUserKey");      //대리결재 키
            String approvalType = (String) ((LinkedHashMap) obj).get("approvalType");    //결재유형
            String approvalOrderNm = (String) ((LinkedHashMap) obj).get("approvalOrderNm");   //결재 직책명
            // The substitute fields default to empty, so the later equals("") tests mean that no
            // substitute approver was sent.
            String superuser =((LinkedHashMap) obj).get("superuser")==null?"":(String) ((LinkedHashMap) obj).get("superuser");    //슈퍼유저명
            String superuserkey =((LinkedHashMap) obj).get("superuserkey")==null?"":(String) ((LinkedHashMap) obj).get("superuserkey");  //슈퍼유저 키
            String issueKey = (String) ((LinkedHashMap) obj).get("issueKey");  //이슈키
            // Defaults to "system". Only the "system" path enforces the password check, and the
            // value is also stored on the affected rows as their approval path.
            String approvalPath = ((LinkedHashMap) obj).get("approvalPath")==null?"system":((String) ((LinkedHashMap) obj).get("approvalPath")); //결재경로
            // Read only so that a user can be resolved when the authentication context has no
            // logged-in user.
            String userkey = ((LinkedHashMap) obj).get("userkey") ==null?"":(String) ((LinkedHashMap) obj).get("userkey") ;    //로그인 사용자 키다
            // Filled from the actor's rows below; "Y" makes the next-approver mail link to the
            // service desk portal using portalId instead of the /browse link.
            String portalYn = "N";
            String portalId = "";



            // Shared format for the stored approvalTime string and the returned regDateTime.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );

            // The context user wins; the userkey from the request is only a fallback, and if
            // neither resolves, getKey below throws and the call returns code 400.
            ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
            if(appUser == null) {
                appUser = ComponentAccessor.getUserManager().getUserByKey(userkey);
            }

            // Compared with replaceUserKey throughout to decide whether the actor is acting as the
            // approver's delegate.
            String loginUserkey = appUser.getKey();

            //비밀번호 확인
            int settingKey = 2;
            // The row with SETTING_KEY 2 holds the password flag in its approvalLineTy column.
            // Only the value "N" turns the check off; a missing row leaves ynPasswd empty, which
            // keeps the check on.
            SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", settingKey));
            String ynPasswd = "";
            if(settingEntities.length > 0) {
                // Only the first matching row's value is used.
                List<String> passwordUse = Arrays.stream(settingEntities).map(SettingEntity::getApprovalLineTy).collect(Collectors.toList());
                ynPasswd = passwordUse.get(0);
            }

            LoginResult loginResult = null;

            // Password checking is skipped when the flag is "N" or the request came through any
            // path other than "system".
            if(!ynPasswd.equals("N") && approvalPath.equals("system") ) {
                try{
                    // An exception from authenticate is logged and leaves loginResult null, which
                    // the next test treats as a failed password.
                    loginResult = loginInfo.authenticate(appUser,pw);
                }catch (Exception e) {
                    log.warn("loginInfo.authenticate password fail"+ e.getMessage());
                }
                // The "passwordFail" message is matched again in the catch block, which then sets
                // errorCode instead of resultMsg.
                if (loginResult == null || !loginResult.getReason().toString().equals("OK")) {
                    throw new IllegalArgumentException("passwordFail");
                }
            }

            Locale locale  = localeManager.getLocaleFor(appUser);
            String language = locale.getLanguage(); // 언어
            // Loads the actor's rows on this line of this issue. lineNum must parse as an int,
            // otherwise NumberFormatException ends the call with code 400.
            signUserMngEntity[] signUserMngEntity = activeObjects.find(signUserMngEntity.class, Query.select().where("ISSUE_KEY = ? AND APPRVOAL_USERKEY = ? AND LINE_NUM = ?  ",
                    new Object[]{
                    issueKey,
                            apprvoalUserkey
                    ,Integer.parseInt(lineNum)}));
            for (signUserMngEntity si:signUserMngEntity) {
                // prjType is written by regIssueApproval as "jira" or a service-desk marker; any
                // value other than "jira" selects the portal link.
                if( si.getPrjType() != null) {
                    portalYn = si.getPrjType().equals("jira")?"N":"Y";
                    portalId = si.getPortalId() !=null ? si.getPortalId():"";
                }
                // Reference rows are left untouched; only the acting approver's non-reference row
                // receives the decision.
                if(si.getApprvoalUserkey().equals(apprvoalUserkey) && !(si.getApprovalType().equals("참조") || si.getApprovalType().equals("Reference"))){


                    si.setApprovalType(approvalType);
                    // Substitute case: the stored approver name joins both display names, for
                    // example approver "Kim" with substitute "Lee" gives "Kim / (대) Lee".
                    if(!superuserkey.equals("") && !superuserkey.equals(apprvoalUserkey) ){
                        si.setApprovalUser(getApprvoalUserDisplayName(apprvoalUserkey) + " / (대) " + getApprvoalUserDisplayName(superuserkey));
                        si.setApprvoalUserkey(apprvoalUserkey);
                        si.setSuperuserkey(superuserkey);
                        si.setSuperuser(superuser);
                        // When the logged-in user is the delegate, the delegate's own display name
                        // is recorded as the last approver; otherwise the approver or combined
                        // name is used.
                        si.setLastApprovalUser(loginUserkey.equals(replaceUserKey)?appUser.getDisplayName():getApprvoalUserDisplayName(apprvoalUserkey) + " / (대) " + getApprvoalUserDisplayName(superuserkey));
                    }else {
                        si.setApprovalUser(getApprvoalUserDisplayName(apprvoalUserkey));
                        si.setApprvoalUserkey(apprvoalUserkey);
                        si.setLastApprovalUser(loginUserkey.equals(replaceUserKey)?appUser.getDisplayName():getApprvoalUserDisplayName(apprvoalUserkey));
                    }
                    // The delegate fields are filled only when the actor is the configured
                    // delegate, otherwise they are cleared. The resulting ynReplaceApprvoal value
                    // is what getPendingForDelegatedApproval filters on.
                    si.setReplaceUserKey(loginUserkey.equals(replaceUserKey)?appUser.getKey():"");
                    si.setReplaceUser(loginUserkey.equals(replaceUserKey)?appUser.getDisplayName():"");
                    si.setYnReplaceApprvoal(loginUserkey.equals(replaceUserKey)?"Y":"N");
                    si.setDatatime(new Date(System.currentTimeMillis()));
                    // ynCompleted "Y" stops changeWorkFlow from re-mailing this approver.
                    si.setYnCompleted("Y");
                    si.setDcRmk(dcrmk);
                    si.setApprovalTime(format.format(new Date(System.currentTimeMillis())));
                    si.setIssueid(Integer.parseInt(issueid));
                    si.setLineNum(Integer.parseInt(lineNum));
                    // buttonStatus "N" ends this approver's turn; the next approver's row is
                    // switched to "Y" further down.
                    si.setButtonStatus("N");
                    si.setPrjid(prjid);
                    // status holds procType. "Y" counts as approved below, "X" selects the
                    // rejection branch, and the list methods read "Y", "N" and "X" from this
                    // column.
                    si.setStatus(procType);
                    si.setIssueKey(issueKey);
                    si.save();

                    // These two keys appear in the result only if a matching non-reference row was
                    // found and saved.
                    map.put("regDateTime", format.format(si.getDatatime()));
                    map.put("dcRmk", si.getDcRmk());
                }
            }

            // Reloads every row of this line, including the one just saved and any reference rows,
            // so the counts below see the new decision.
            signUserMngEntity[] smg = activeObjects.find(signUserMngEntity.class, Query.select().where("ISSUE_KEY = ? AND LINE_NUM = ? ",new Object[]{issueKey,Integer.parseInt(lineNum)}));

            for(signUserMngEntity se : smg) {

                signUserMng sm = new signUserMng();
                sm.setPkid(se.getID());
                sm.setApprovalType(se.getApprovalType());
                sm.setApprovalUser(se.getApprovalUser());
                sm.setApprovalOrderNm(se.getApprovalOrderNm());
                sm.setApprvoalUserkey(se.getApprvoalUserkey());
                sm.setDatatime(se.getDatatime());
                sm.setDcRmk(se.getDcRmk());
                sm.setStatus(se.getStatus());
                sm.setIssueid(se.getIssueid());
                sm.setIssueKey(se.getIssueKey());
                sm.setLineNum(se.getLineNum());
                sm.setPrjid(se.getPrjid());
                sm.setApprovalTime(se.getApprovalTime() == null ? "" : se.getApprovalTime());
                sm.setButtonStatus(se.getButtonStatus());
                sm.setReplaceUserKey(se.getReplaceUserKey());
                arraySignList.add(sm);

            }


            // Orders the rows by ascending primary key. The next-approver search walks the rows in
            // this order, so it decides who is asked after the current approver.
            Collections.sort(arraySignList, new Comparator<signUserMng>() {
                @Override
                public int compare(signUserMng b1, signUserMng b2) {
                    return b1.getPkid() - b2.getPkid();
                }
            });


            /*
             * 결재완료처리
             * 결재라인의 모든 결재자가 승인시 이슈트렌지션 정보로 이슈 워크플로우변경
             */
            int statusSize = 0;
            // Approved count against non-reference count: with 4 rows of which 1 is a reference,
            // the target is 3, and three "Y" statuses select the completion branch.
            int signUserMngEntitySize = smg.length;
            int referSize = 0 ;

            for(signUserMngEntity en : smg) {
                if(en.getApprovalType().equals("참조") || en.getApprovalType().equals("Reference")){
                    referSize++;
                }
            }

            // Reference rows never need a decision, so they are removed from the total.
            signUserMngEntitySize = signUserMngEntitySize - referSize;

            for (signUserMngEntity sme : smg) {
                if(sme.getStatus().equals("Y") && !((sme.getApprovalType().equals("참조") || sme.getApprovalType().equals("Reference")))) {
                    statusSize++;
                }
            }

            // Stays 0 when no action of the current step has the configured name, and
            // issueTransition is then asked to run action 0.
            int actionid = 0 ;
            Issue issue = issueManager.getIssueObject(issueKey);
            IssueType it = issue.getIssueType();
            WorkflowManager workflowManager = ComponentAccessor.getWorkflowManager();
            JiraWorkflow workflow = workflowManager.getWorkflow(issue);
            // Transitions are picked by name from the actions leaving the issue's current status
            // step.
            List<ActionDescriptor> actionDescriptor = workflow.getLinkedStep(issue.getStatus()).getActions();
            // Drafter rows for this issue; their inProgressState is what getApprovalApproved and
            // getApprovalRejected read.
            issueMngEntity[] issueMngEntities = activeObjects.find(issueMngEntity.class, Query.select().where("ISSUE_KEY = ?", new Object[]{issueKey}));
            // Finds the transition names configured for this project, issue type, workflow and
            // translated status; if several rows match, the last one read below wins.
            applyListEntity[] applyListEntities =  activeObjects.find(applyListEntity.class, Query.select().
                    where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ? AND WORK_FLOW_STATUS = ?",
                            new Object[]{issue.getProjectObject().getName(),it.getName(),workflow.getName(),
                                    issue.getStatus().getNameTranslation()}));

            String completeName = "";
            String rejectName = "";
            String writer = "";
            LocalDateTime createDate =issue.getCreated().toLocalDateTime() ;
            String key = issue.getKey();
            String status = issue.getStatus().getName();
            String prj = issue.getProjectObject().getName();
            String summary = issue.getSummary().toString();
            // Default link for the mail body, replaced by a service desk portal link in the
            // next-approver mail when portalYn is "Y".
            String issueKeyUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl")+"/browse/"+ issueKey;
            for(applyListEntity ae : applyListEntities) {
                completeName = ae.getConvertApproval();
                rejectName  = ae.getReturnApproval() ;
            }

                // All non-reference approvers of this line have approved.
                if (statusSize == signUserMngEntitySize) {

                    // The last action whose name equals completeName wins; no match leaves
                    // actionid at 0.
                    for (ActionDescriptor action : actionDescriptor) {
                        if (action.getName().equals(completeName)) {
                            actionid = action.getId();
                        }
                    }

                    // Stores the path on the actor's rows and keeps their button closed.
                    for (signUserMngEntity sentity : smg) {
                        if (sentity.getApprvoalUserkey().equals(apprvoalUserkey)) {
                            sentity.setApprovalPath(approvalPath);
                            sentity.setButtonStatus("N");
                            sentity.save();
                        }
                    }

                    // Checks every line of the issue, not just this one; the drafter row is marked
                    // "Y" only when no non-reference row anywhere is still not "Y".
                    signUserMngEntity[] signCompleted = activeObjects.find(signUserMngEntity.class, Query.select().where("ISSUE_KEY = ? ", new Object[]{issueKey}));
                    boolean ynComplted = true;
                    for (signUserMngEntity signs : signCompleted) {
                        if (!signs.getStatus().equals("Y") && !(signs.getApprovalType().equals("참조") || signs.getApprovalType().equals("Reference"))) {
                            ynComplted = false;
                            break;
                        }
                    }

                    if (ynComplted) {
                        // writer is captured only here, so when other lines are still open writer
                        // stays empty and no completion mail goes to the drafter.
                        for(issueMngEntity entity : issueMngEntities) {
                            writer = entity.getUserkey();
                            entity.setInProgressState("Y");
                            entity.setLineNum(Integer.parseInt(lineNum));
                            entity.save();
                        }
                    }

                    // The transition runs whenever this line is fully approved, whatever
                    // ynComplted found for the other lines.
                    issueTransition(issue, actionid,Integer.parseInt(lineNum));
                    map.put("approvalCompleted", "Y");
                    // History code "3" is written on completion, "1" on an intermediate approval,
                    // "2" on rejection, and "0" by regIssueApproval.
                    String statCode = "3";
                    String username = "";
                    // A supplied substitute name takes precedence over delegation. The text joins
                    // the approver's display name and the substitute's, for example "Kim /(대)
                    // Lee".
                    if(!superuser.equals("")) {
                        username = getApprvoalUserDisplayName(apprvoalUserkey) + " /(대) " + superuser;
                    }else if(loginUserkey.equals(replaceUserKey)){
                        username = getApprvoalUserDisplayName(apprvoalUserkey) + " /(대) " + getApprvoalUserDisplayName(replaceUserKey);
                    }else {
                        username = getApprvoalUserDisplayName(apprvoalUserkey);
                    }
                    regIssueHistory(statCode, username,issue.getKey());


                    // The "Y" template with no approval link informs the drafter that the line is
                    // complete.
                    String html = mail.getEmailTemp(language, prj,issueKeyUrl, summary,createDate, issue.getStatus().getName(), issueKey, "", "Y");

                    // Mail goes only to a drafter captured from issueMngEntity in the loop above.
                    if(!writer.equals("") && writer != null) {
                        //기안자에게 메일발송
                        ApplicationUser draftUser = ComponentAccessor.getUserManager().getUserByKey(writer);
                        sendMail(language, draftUser.getEmailAddress(), html, "Y",draftUser.getUsername());
                    }


                } else if (!procType.equals("X")) {
                    // Finds the row after the actor's. For order [A, B, C] with actor B at index
                    // 1, currentIDx becomes 2 and C, met at index 2, becomes nextUser. If the
                    // actor is last, nextUser stays empty. Reference rows take part in this order.
                    int idx = 0;
                    int currentIDx = 0;
                    String nextUser = "";
                    String nextDelegatedUser = "";
                    boolean flag = false;
                    for (signUserMng sign : arraySignList) {
                        if (sign.getApprvoalUserkey().equals(apprvoalUserkey)) {
                            currentIDx = idx + 1;
                            flag = true;
                            idx++;
                            continue;
                        }

                        if (flag && (currentIDx == idx)) {
                            nextUser = sign.getApprvoalUserkey();
                            nextDelegatedUser = sign.getReplaceUserKey();
                            break;
                        }
                        idx++;
                    }


                    // Opens the button on the next approver's rows of this line so they can act.
                    for (signUserMngEntity userMngEntity : smg) {
                        if (userMngEntity.getApprvoalUserkey().equals(nextUser)) {
                            userMngEntity.setApprovalPath(approvalPath);
                            userMngEntity.setButtonStatus("Y");
                            userMngEntity.save();
                        }
                    }
                    // Intermediate approval is logged with code "1" in the issue history.
                    String statCode = "1";
                    String username = "";
                    if(!superuser.equals("")) {
                        username = getApprvoalUserDisplayName(apprvoalUserkey) + " /(대) " + superuser;
                    }else if(loginUserkey.equals(replaceUserKey)){
                        username = getApprvoalUserDisplayName(apprvoalUserkey) + " /(대) " + getApprvoalUserDisplayName(replaceUserKey);
                    }else {
                        username = getApprvoalUserDisplayName(apprvoalUserkey);
                    }
                    regIssueHistory(statCode, username,issue.getKey());

                    // Mail goes out only when the next key resolves to a user.
                    ApplicationUser users = ComponentAccessor.getUserManager().getUserByKey(nextUser);
                    if (users != null) {
                        if(portalYn.equals("Y")) {
                            issueKeyUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl")+ "/servicedesk/customer/portal/"+portalId+"/" + key;
                        }
                        // Link to the plugin's email servlet, carrying the issue key and the
                        // recipient's user key.
                        String emailApprovalUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl") + "/plugins/servlet/kapproval/email?issuekey=" + issueKey + "&userkey=" + users.getKey();

                        String html = mail.getEmailTemp(language, prj,issueKeyUrl, summary,createDate, issue.getStatus().getName(), key, emailApprovalUrl,"");

                        sendMail(language, users.getEmailAddress(),html,"",users.getUsername());

                        // The next approver's delegate, recorded at registration, gets the same
                        // request mail.
                        if(nextDelegatedUser != null && !nextDelegatedUser.equals("")) {
                            ApplicationUser delegatedUser = ComponentAccessor.getUserManager().getUserByKey(nextDelegatedUser);
                            sendMail(language, delegatedUser.getEmailAddress(),html,"",delegatedUser.getUsername());
                        }
                    }

                    // Tells the caller that the line still has approvers pending.
                    map.put("approvalCompleted", "N");
                } else {


                    // Rejection: the last action named rejectName wins, and 0 is left if none
                    // matches.
                    for (ActionDescriptor action : actionDescriptor) {
                        if (action.getName().equals(rejectName)) {
                            actionid = action.getId();
                        }
                    }
                    //결재라인의 상태값 변경
                    for(signUserMngEntity entity : smg){
                        if (entity.getApprvoalUserkey().equals(apprvoalUserkey)) {
                            entity.setApprovalPath(approvalPath);
                            entity.setButtonStatus("N");
                            entity.save();
                        }
                    }

                    //이슈관리 테이블 결재상태값 변경
                    for (issueMngEntity entity : issueMngEntities) {
                        // Every drafter row of the issue becomes "X", which getApprovalRejected
                        // lists, and writer is captured for the rejection mail.
                        writer = entity.getUserkey();
                        entity.setInProgressState("X");
                        entity.setLineNum(Integer.parseInt(lineNum));
                        entity.save();
                    }

                    //이슈 트렌지션
                    issueTransition(issue, actionid,Integer.parseInt(lineNum));
                    // Rejection also reports "Y" here, since the line is finished either way.
                    map.put("approvalCompleted", "Y");


                    // Rejection is logged with code "2" in the issue history.
                    String statCode = "2";
                    appUser.getUsername();
                    String username = "";
                    if(!superuser.equals("")) {
                        username = getApprvoalUserDisplayName(apprvoalUserkey) + " /(대) " + superuser;
                    }else if(loginUserkey.equals(replaceUserKey)){
                        username = getApprvoalUserDisplayName(apprvoalUserkey) + " /(대) " + getApprvoalUserDisplayName(replaceUserKey);
                    }else {
                        username = getApprvoalUserDisplayName(apprvoalUserkey);
                    }
                    regIssueHistory(statCode, username,issue.getKey());

                    // The "X" template tells the drafter the request was rejected.
                    String html = mail.getEmailTemp(language, prj,issueKeyUrl, summary,createDate, issue.getStatus().getName(), issueKey, "","X");

                    if(!writer.equals("") &&  writer != null) {
                        //기안자에게 메일발송
                        ApplicationUser draftUser = ComponentAccessor.getUserManager().getUserByKey(writer);
                        sendMail(language,draftUser.getEmailAddress(),html,"X",draftUser.getUsername());
                    }

                }



        }catch(Exception e){
            // A bad password gives errorCode "passwordFail" and any other error gives its message
            // in resultMsg, both with code 400. Rows saved before the failure stay saved, since
            // nothing here undoes them.
            log.error(e.getMessage());
            e.getMessage();
            e.printStackTrace();
            if("passwordFail".equals(e.getMessage())) {
                ka.setErrorCode("passwordFail");
                ka.setResultCode(400);
                return ka;
            }else {
                log.error(e.getMessage());
                ka.setResultMsg(e.getMessage());
                ka.setResultCode(400);
                return ka;

            }
        }

        // On success only the data map is set on the result.
        ka.setResultData(map);
        return ka;
    }



    /**
     * Appends one history row with the code, the display text of who acted, the issue key and the
     * current time. A failure is rethrown so the caller's catch block reports it.
     */
    public void regIssueHistory(String code,String username,String issuekey) throws Exception{

        try{
            issuehisEntity his = activeObjects.create(issuehisEntity.class);
            his.setSateCode(code);
            his.setWorkUser(username);
            his.setIssueKey(issuekey);
            his.setRegDateTime(new Date(System.currentTimeMillis()));
            his.save();
        }catch(Exception e){
            e.getMessage();
            e.printStackTrace();
            throw e;
        }
    }




    /**
     * Builds a UTF-8 HTML mail and hands it to Jira's mail queue rather than sending it inline.
     */
    private void sendMail(String language, String addr,String html, String stepStatus,String username) throws Exception {
        Email email = new Email(addr);
        String subject = "" ;
        // stepStatus "Y" gives the completion subject, "X" the rejection subject, and anything
        // else the approval-request subject; language selects the Korean or English text.
        if(stepStatus.equals("Y")) {
            subject = language=="ko"?"[K_APPROVAL] "+username+" 님 안녕하세요, 결재승인이 완료되었습니다.":"[K_APPROVAL] "+username+" Hello, Approval is complete.";
        }else if(stepStatus.equals("X")) {

            subject = language=="ko"?"[K_APPROVAL] "+username+" 님 안녕하세요, 결재가 반려처리 되었습니다.":"[K_APPROVAL] "+username+" Hello, Your approval has been rejected.";
        }else {
            subject = language=="ko"?"[K_APPROVAL] "+username+" 님 안녕하세요, 아래 사항에 대한 승인이 필요합니다.":"[K_APPROVAL] "+username+" Hello, Approval is required for the following matters.";
        }
        email.setSubject(subject);

        email.setMimeType("text/html");

        email.setBody(html);

        email.setEncoding("UTF-8");

        SingleMailQueueItem item = new SingleMailQueueItem(email);

        // Queued items are delivered by Jira's mail queue, so a delivery failure does not reach
        // this method.
        ComponentAccessor.getMailQueue().addItem(item);
    }

    /**
     * Records the issue's current status in workFlowStEntity before moving it, then runs the given
     * action as the logged-in user. An invalid transition is only logged, so callers still report
     * completion.
     */
    public void issueTransition(Issue issue ,int actionid,int linenum) throws Exception {

        try {
            workFlowStEntity wfEntity = activeObjects.create(workFlowStEntity.class);

            wfEntity.setIssueKey(issue.getKey());
            wfEntity.setIssueStatus(issue.getStatus().getNameTranslation());
            wfEntity.setIssueStatusId(issue.getStatusId());
            wfEntity.setYnStatus("Y");
            wfEntity.setLineNum(linenum);
            wfEntity.save();

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            throw e;
        }

        // The snapshot above is saved before the transition, so it holds the status the issue is
        // leaving.
        IssueService issueService = ComponentAccessor.getIssueService();
        ApplicationUser currentUser = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();

        // Conditions, permissions and validators are skipped, so validation mainly checks that the
        // action exists from the current status.
        TransitionOptions transitionOptions = new TransitionOptions.Builder()
                .skipConditions()
                .skipPermissions()
                .skipValidators()
                .build();
        IssueService.TransitionValidationResult result = issueService.validateTransition(
                currentUser,
                issue.getId(),
                actionid,
                issueService.newIssueInputParameters(),
                transitionOptions
        );

        if (result.isValid()) {
            issueService.transition(currentUser, result);
        } else {
            // Only the error map is logged; no exception reaches the caller.
            log.error(String.valueOf(result.getErrorCollection().getErrors()));
        }
    }

    /*
     * 이슈키를 기준으로 결재정보 삭제
     */
    public void deleteIssue(Issue issue, String linename) throws Exception {

        // Removes the drafter and approver rows for the issue key; history and workflow snapshot
        // rows for the key are left in place.
        String issuekey = issue.getKey();
        activeObjects.deleteWithSQL(issueMngEntity.class, "ISSUE_KEY = ? ", new Object[]{issuekey});
        activeObjects.deleteWithSQL(signUserMngEntity.class, "ISSUE_KEY = ? ", new Object[]{issuekey});
        // Flushes the Active Objects caches so entities loaded earlier do not keep showing the
        // deleted rows.
        activeObjects.flushAll();

    }
    /*
     * 워크플로우 변경로직
     */
    public KappResult changeWorkFlow(Issue issue, com.atlassian.jira.issue.issuetype.IssueType issueType) throws Exception {

        // Re-sends the approval request to the first approver in rowNum order if that approver is
        // still pending. The issueType argument is not read, and the returned KappResult is always
        // empty.
        KappResult ka = new KappResult();
        emailUtil mail = new emailUtil();
        // Rows from every line of the issue, so rowNum order spans all lines as numbered at
        // registration.
        signUserMngEntity[] signEntitys = activeObjects.find(signUserMngEntity.class, Query.select().where("ISSUE_KEY = ? ",  new Object[]{issue.getKey()}));
        List<signUserMngEntity> arraySignList = Arrays.stream(signEntitys).collect(Collectors.toList());

        // SortRowNum gives the global order assigned by regIssueApproval.
        Collections.sort(arraySignList, new SortRowNum());

        // 순번상 첫 번째 결재자만 확인
        Iterator<signUserMngEntity> iterator = arraySignList.iterator();
        if (iterator.hasNext()) {
            signUserMngEntity e = iterator.next();

            // Only the first row is checked; if it is already decided or completed, no mail is
            // sent even when later approvers are pending.
            if (e.getStatus().equals("N") && !e.getYnCompleted().equals("Y")) {
                ApplicationUser appUser = ComponentAccessor.getUserManager().getUserByKey(e.getApprvoalUserkey());

                String issueKeyUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl")+"/browse/"+ issue.getKey();
                String emailApprovalUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl") + "/plugins/servlet/kapproval/email?issuekey=" + issue.getKey() + "&userkey=" + appUser.getKey();

                // Here the language is the recipient's locale, unlike signApprovalProcess, which
                // uses the acting user's.
                Locale locale  = localeManager.getLocaleFor(appUser);
                String language = locale.getLanguage(); // 언어

                LocalDateTime createDate =issue.getCreated().toLocalDateTime() ;
                String key = issue.getKey();
                String status = issue.getStatus().getName();
                String prj = issue.getProjectObject().getName();
                String summary = issue.getSummary().toString();


                String html = mail.getEmailTemp(language, prj,issueKeyUrl, summary,createDate, status, key, emailApprovalUrl,"");
                sendMail(language,appUser.getEmailAddress(),html,"",appUser.getUsername());
                // The approver's delegate receives the same request mail.
                if(!e.getReplaceUserKey().equals("") && e.getReplaceUserKey() != null) {
                    ApplicationUser delegatedUser = ComponentAccessor.getUserManager().getUserByKey(e.getReplaceUserKey());
                    sendMail(language, delegatedUser.getEmailAddress(), html, "", delegatedUser.getUsername());
                }
            }
        }
        return ka;
    }

    /**
     * Orders approver rows by ascending rowNum, the cross-line sequence written in
     * regIssueApproval.
     */
    private class SortRowNum implements Comparator<signUserMngEntity>{
        public int compare(signUserMngEntity a, signUserMngEntity b) {
            return a.getRowNum() - b.getRowNum();
        }
    }
    /**
     * Orders approver rows by ascending workflowStatusId.
     */
    private class SortWorkFlowStatusID implements Comparator<signUserMngEntity>{
        public int compare(signUserMngEntity a, signUserMngEntity b) {
            return a.getWorkflowStatusId() - b.getWorkflowStatusId();
        }
    }

    /**
     * Creates the approval rows for an issue. Every applyListEntity line matching the project, the
     * linename (compared with the ISSUE_TYPE column) and the issue's workflow becomes one
     * signUserMngEntity row per member, followed by one drafter row, one workflow snapshot and a
     * history entry with code "0". Any exception yields code 400, and rows already saved stay in
     * place.
     */
    public KappResult regIssueApproval(Issue issue, String linename) {
        KappResult ka = new KappResult();
        try {
            int lineNum = 0;
            int workflowStatusid = 0;
            Project prj = projectManager.getProjectObj(issue.getProjectId());
            // Workflow assigned to this issue type in the project's scheme, used to match
            // configured lines.
            String workflnm = workflowSchemeManager.getWorkflowName(prj, issue.getIssueTypeId());    //이슈 타입에 매겨진 워크플로우명
            // The linename argument is compared with the ISSUE_TYPE column here.
            applyListEntity[] applyListEntities = activeObjects.find(applyListEntity.class, Query.select().
                    where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ?",
                            new Object[]{issue.getProjectObject().getName(), linename, workflnm}));
            // Arrays.asList is backed by the array, so this sort reorders applyListEntities itself
            // and the loop below walks lines by ascending workflow status id.
            Collections.sort(Arrays.asList(applyListEntities), new Comparator<applyListEntity>() {
                @Override
                public int compare(applyListEntity a, applyListEntity b) {
                    return a.getWorkFlowStatusid() - b.getWorkFlowStatusid();
                }
            });

            // Stays "jira" unless the block below finds the approval field empty and switches it
            // to the service-desk marker.
            String prjType = "jira";

            /*JIRA SERVICE DESK 처리 */


            try {
                // Takes the user key of the first LineSeqEntity row with a non-empty RANDOM_KEY,
                // or "empty" if none, then deletes those rows by user key so each stored key is
                // consumed once.
                LineSeqEntity[] lineSeqEntities = activeObjects.find(LineSeqEntity.class, Query.select().where("RANDOM_KEY != ?", ""));

                String jsmUserKey = "empty";
                if (lineSeqEntities.length>0) {
                    jsmUserKey = Arrays.stream(lineSeqEntities).map(LineSeqEntity::getUserKey).collect(Collectors.toList()).get(0);
                    for (LineSeqEntity se : lineSeqEntities) {
                        activeObjects.deleteWithSQL(LineSeqEntity.class,"USER_KEY = ? " ,new Object[]{se.getUserKey()});
                    }

                }

                // An empty approval custom field is filled with that key, and its emptiness marks
                // the issue as service-desk. Exceptions here are rethrown to the outer catch,
                // giving code 400.
                MutableIssue mutableIssue = ComponentAccessor.getIssueManager().getIssueByCurrentKey(issue.getKey());
                List<CustomField> customFieldsfilds = ComponentAccessor.getCustomFieldManager().getCustomFieldObjects();
                for (CustomField field : customFieldsfilds) {
                    //화면에서 결재자 선택한 나머지 필드는 JSM 여부를 관리해야 결재정보를 메일로 보낼때 ACP 관련 URL 적용필요
                    if (field.getCustomFieldType().getKey().equals("kr.calvilia.apps.kapproval_jira:approval-custom-field")) {
                        if (issue.getCustomFieldValue((field)) == null ) {
                            prjType = "jiraSerivceDesk";
                            field.createValue(issue, jsmUserKey);
                            mutableIssue.setCustomFieldValue(field, jsmUserKey);
                        }
                    }
                }


            } catch (Exception e) {
                e.getMessage();
                e.getStackTrace();
                throw e;
            }
            /*---------------------------------------------------------------------*/
            /*JIRA Service Desk End*/
            /*----------------------------------------------------------------------------*/




            String customValue = "";
            try{
                // Reads the approval field's current value as a string. The last field of that
                // type wins, and a failure is logged and leaves customValue empty.
                List<CustomField> filds = ComponentAccessor.getCustomFieldManager().getCustomFieldObjects(issue);
                for (CustomField field : filds) {
                    if (field.getCustomFieldType().getKey().equals("kr.calvilia.apps.kapproval_jira:approval-custom-field")) {
                        customValue = field.getValue(issue).toString();
                    }
                }
            }catch(Exception e) {
                log.error("filds exception  {}",e.getMessage());
            }

            // The portal id comes from the first history row with PORTAL_TYPE "JSM", of any issue.
            issuehisEntity[] issuehisEntities = activeObjects.find(issuehisEntity.class
                    , Query.select().where("PORTAL_TYPE = ?", new Object[]{"JSM"}));

            String PortalID = "";

            if (issuehisEntities.length > 0) {
                PortalID = Arrays.stream(issuehisEntities).map(issuehisEntity::getPotalID).collect(Collectors.toList()).get(0);
            }


            int rowNum =0;
            for (applyListEntity ale : Arrays.asList(applyListEntities)) {
                lineNum = ale.getLineNum();
                workflowStatusid = ale.getWorkFlowStatusid();
                // Members of one configured line in the order the query returns them; each becomes
                // one approver row.
                LineListEntity[] line = activeObjects.find(LineListEntity.class, Query.select().where("LINE_NUM = ? ", lineNum));
                // index advances only after a row is saved, so the first saved row of each line
                // gets buttonStatus "Y", even when an earlier member was skipped.
                int index = 0;

                //결재자 정보 등록
                for (LineListEntity cn : line) {
                    rowNum++;
                    // For position "3" the stored approver key is a custom field id, and the user
                    // held in that field becomes the approver. A member with an empty field gets
                    // no row, and the LineListEntity is changed in memory only, with no save()
                    // following.
                    if(cn.getApprovalPosition() != null && cn.getApprovalPosition().equals("3")){
                        String filedValue ="";

                        CustomField field = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(cn.getApprvoalUserkey());
                        Object ogv = issue.getCustomFieldValue(field);
                        filedValue = ogv !=null ? String.valueOf(((ApplicationUser)ogv).getUsername()):"";
                        if(filedValue.equals("")){
                            continue;
                        }
                        cn.setApprovalFix(((ApplicationUser)ogv).getUsername());
                        cn.setApprvoalUserkey(((ApplicationUser) ogv).getKey());

                    }


                    //결재이력처리
                    signUserMngEntity entity = activeObjects.create(signUserMngEntity.class);

                    String prjid = issue.getProjectId().toString();

                    entity.setLineNum(lineNum);
                    entity.setLineName(getLineName(lineNum));
                    entity.setPrjName(issue.getProjectObject().getName());
                    entity.setIssueName(linename);
                    entity.setWorkflowStatusId(workflowStatusid);
                    entity.setApprovalType(cn.getApprovalType());
                    // For the marker "직접선택" the approver is the user chosen in the approval field
                    // (customValue); otherwise the configured name and key are used.
                    entity.setApprovalUser(cn.getApprvoalUserkey().equals("직접선택") ? getKeyToUserName(customValue) : cn.getApprovalFix());
                    entity.setApprovalOrderNm(cn.getApprovalOrderNm());
                    entity.setApprvoalUserkey(cn.getApprvoalUserkey().equals("직접선택") ? customValue : cn.getApprvoalUserkey());
                    entity.setDatatime(new Date(System.currentTimeMillis()));
                    entity.setApprovalPosition(cn.getApprovalPosition());
                    entity.setWorkflowStatusName(ale.getWorkFlowStatus());
                    entity.setDcRmk("");
                    // Math.toIntExact throws ArithmeticException for an issue id beyond int range,
                    // which ends registration with code 400.
                    entity.setIssueid(Math.toIntExact(issue.getId()));
                    entity.setPrjid(prjid);
                    entity.setStatus("N");
                    entity.setPrjType(prjType);
                    entity.setLineSeq(cn.getLineSeq());
                    entity.setYnCompleted("N");
                    entity.setYnReplaceApprvoal("N");
                    // A delegate is recorded only if one has a window that covers today at
                    // registration time; later changes to the delegation do not update this row.
                    entity.setReplaceUser(getReplaceUserInfo(entity.getApprvoalUserkey(), "display"));
                    entity.setReplaceUserKey(getReplaceUserInfo(entity.getApprvoalUserkey(), "key"));
                    entity.setIssueKey(issue.getKey());
                    entity.setRowNum(rowNum);
                    entity.setPortalId(PortalID);
                    // Opens the button only for the first saved member of each line.
                    entity.setButtonStatus(index == 0 ? "Y" : "N");
                    entity.save();
                    index++;
                }
            }

            // The drafter is the context user; without one, getDisplayName throws and the call
            // returns 400 after the approver rows are already saved.
            issueMngEntity issueMngEntity = activeObjects.create(issueMngEntity.class);

            ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();

            issueMngEntity.setIssueid(Math.toIntExact(issue.getId()));
            issueMngEntity.setIssueKey(issue.getKey());
            issueMngEntity.setInProgressState("N");
            issueMngEntity.setDisName(appUser.getDisplayName());
            issueMngEntity.setUserkey(appUser.getKey());
            issueMngEntity.save();

// 현재 워크플로우 저장
            workFlowStEntity wfEntity = activeObjects.create(workFlowStEntity.class);

            // The snapshot carries the lineNum of the last line processed, or 0 when no line
            // matched.
            wfEntity.setIssueKey(issue.getKey());
            wfEntity.setIssueStatus(issue.getStatus().getNameTranslation());
            wfEntity.setIssueStatusId(issue.getStatusId());
            wfEntity.setYnStatus("Y");
            wfEntity.setLineNum(lineNum);
            wfEntity.save();

            // Registration is logged as history code "0" under the drafter's username.
            String statCode = "0";
            String usernm = appUser.getUsername();
            regIssueHistory(statCode, usernm,issue.getKey());


        } catch (Exception e) {
            // Approver rows saved before the failure remain in place.
            e.printStackTrace();
            e.getMessage();
            ka.setResultMsg(e.getMessage());
            ka.setResultCode(400);
        }


        return ka;
    }


    /**
     * Returns the username of the first org user with the given position, or "" when none matches.
     */
    private String positionToUsername(String position) throws Exception {
        orgUserEntity[] userEntities = activeObjects.find(orgUserEntity.class, Query.select().where("POSITION = ? ", new Object[]{position}));
        List<String> arrayOrg = Arrays.stream(userEntities).map(orgUserEntity::getUsername).collect(Collectors.toList());
        return arrayOrg.size() > 0 ? arrayOrg.get(0) : "";
    }




    /**
     * Returns the name from the last config row with this line number, or "" if none exists.
     */
    private String getLineName(int linenum) throws Exception {
        configEntity[] entity = activeObjects.find(configEntity.class, Query.select().where("LINE_NUM = ? ", new Object[]{linenum}));
        String linename = "";
        for (configEntity cn : entity) {
            linename = cn.getLineName();
        }
        return linename;
    }

    /**
     * Returns the delegate's key (type "key") or display name (any other type) whose delegation
     * window covers today, or "" if none does. If several windows cover today, the last one read
     * wins.
     */
    private String getReplaceUserInfo(String userkey, String type) throws Exception {
        replaceUserEntity[] replaceUserEntities = activeObjects.find(replaceUserEntity.class, Query.select().where("LOGIN_USERKEY = ? ", new Object[]{userkey}));
        String retValue = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");



        for (replaceUserEntity entity : replaceUserEntities) {


            ApplicationUser appuser = ComponentAccessor.getUserManager().getUserByKey(entity.getReplaceUserkey());
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            String currentDate = sdf.format(cal.getTime());
            String stDate = entity.getStartDate();
            String edDate = entity.getEndDate();

            // Dates are compared as plain numbers, which orders correctly for same-width yyyyMMdd
            // strings. A null or non-numeric start or end date throws NumberFormatException, and
            // regIssueApproval then returns code 400.
            Long stTime = Long.valueOf(stDate);
            Long edTime = Long.valueOf(edDate);
            Long cuurentTime = Long.valueOf((currentDate));

            boolean bl = isWithinRange(cuurentTime, stTime, edTime);

            if (bl && appuser != null) {

                if (type.equals("key")) {
                    retValue = appuser.getKey();
                } else {
                    retValue = appuser.getDisplayName();
                }
            }
        }
        return retValue;
    }

    /**
     * There is no null check: a key that resolves to no user throws NullPointerException, which
     * signApprovalProcess turns into code 400.
     */
    private String getApprvoalUserDisplayName(String userkey) throws Exception {
        return ComponentAccessor.getUserManager().getUserByKey(userkey).getDisplayName();
    }

    /**
     * Both ends are inclusive, so the start day and the end day both count as within range.
     */
    public static boolean isWithinRange(Long date, // 대상 날짜
                                        Long startDate, // 시작 날짜
                                        Long endDate) throws ParseException { // 종료 날짜
        return (startDate <= date) && (date <= endDate); // 비교
    }

    /**
     * Unlike getApprvoalUserDisplayName, returns "" for a key that resolves to no user.
     */
    private String getKeyToUserName(String userkey) throws Exception {
        ApplicationUser users = ComponentAccessor.getUserManager().getUserByKey(userkey);
        return users == null ? "" : users.getDisplayName();
    }

    /**
     * Lists issue keys of the user's rows with status "Y". One key is added per row, so an issue
     * with several rows for the user appears more than once.
     */
    public ArrayList getApprovedApproval(String userkey) {
        ArrayList<String> arrayList = new ArrayList();
        try {
            signUserMngEntity[] signUserMngEntity = activeObjects.find(signUserMngEntity.class, Query.select().where(" APPRVOAL_USERKEY = ? ", new Object[]{userkey}));
            for (signUserMngEntity se : signUserMngEntity) {
                if(se.getStatus().equals("Y")) {
                    if(isIssueNull(se.getIssueKey())) {

                    }else {

                        arrayList.add(se.getIssueKey());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }

    /**
     * Status "N" covers every undecided row, including rows whose turn has not come and reference
     * rows.
     */
    public ArrayList PendingApproval(String userkey) {
        ArrayList<String> arrayList = new ArrayList();
        try {


            signUserMngEntity[] signUserMngEntity = activeObjects.find(signUserMngEntity.class, Query.select().where(" APPRVOAL_USERKEY = ? ", new Object[]{userkey}));

            for (signUserMngEntity se : signUserMngEntity) {

                if (se.getStatus().equals("N")) {
                    if(isIssueNull(se.getIssueKey())) {

                    }else {
                        arrayList.add(se.getIssueKey());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }

    /**
     * Matches rows where the user is either the approver or the recorded delegate, then keeps
     * those with status "X".
     */
    public ArrayList getRejectedApproval(String userkey) {
    ArrayList<String> arrayList = new ArrayList();
        try {


        signUserMngEntity[] signUserMngEntity = activeObjects.find(signUserMngEntity.class, Query.select().where("APPRVOAL_USERKEY = ? OR REPLACE_USER_KEY = ?",
            new Object[]{userkey, userkey}));

        for (signUserMngEntity se : signUserMngEntity) {

            if (se.getStatus().equals("X")) {
                if(isIssueNull(se.getIssueKey())) {

                }else {
                    arrayList.add(se.getIssueKey());
                }
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        e.getMessage();
    }
        return arrayList;
    }


    /*
    결재요청 목록 리스트
     */
    public ArrayList getApprovalRequested(String userkey) {
        // Issues the user drafted, taken from issueMngEntity whatever their progress state.
        ArrayList<String> arrayList = new ArrayList();
        try {


            issueMngEntity[] issueMngEntities = activeObjects.find(issueMngEntity.class, Query.select().where("USERKEY = ?", new Object[]{userkey}));
            for (issueMngEntity issueMngEntity : issueMngEntities) {
                if(isIssueNull(issueMngEntity.getIssueKey())) {

                }else {
                    arrayList.add(issueMngEntity.getIssueKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }

    /**
     * Drafted issues whose drafter row is "Y", which signApprovalProcess sets only when no
     * non-reference row on any line is left undecided.
     */
    public ArrayList getApprovalApproved(String userkey){
        ArrayList<String> arrayList = new ArrayList();
        try {
            issueMngEntity[] issueMngEntities = activeObjects.find(issueMngEntity.class, Query.select().where("USERKEY = ?", new Object[]{userkey}));

            for (issueMngEntity ie : issueMngEntities) {
                if (ie.getInProgressState().equals("Y")) { //진행상태값
                    if(isIssueNull(ie.getIssueKey())) {

                    }else {
                        arrayList.add(ie.getIssueKey());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }

    /**
     * Drafted issues whose drafter row was set to "X" by a rejection.
     */
    public ArrayList getApprovalRejected(String userkey) {
        ArrayList<String> arrayList = new ArrayList();
        try {


            issueMngEntity[] issueMngEntities = activeObjects.find(issueMngEntity.class, Query.select().where("USERKEY = ?", new Object[]{userkey}));
            for (issueMngEntity ie : issueMngEntities) {
                if (ie.getInProgressState().equals("X")) { //진행상태값
                    if(isIssueNull(ie.getIssueKey())) {

                    }else {
                        arrayList.add(ie.getIssueKey());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }


    /**
     * Reference rows addressed to the user, whatever their status.
     */
    public ArrayList getApprovalRefer(String userkey){
        ArrayList<String> arrayList = new ArrayList();
        try {

            signUserMngEntity[] signUserMngEntity = activeObjects.find(signUserMngEntity.class, Query.select().where("APPRVOAL_USERKEY = ? ", new Object[]{userkey}));

            for (signUserMngEntity su : signUserMngEntity) {
                if (su.getApprovalType().equals("참조") || su.getApprovalType().equals("Reference")) {
                    if(isIssueNull(su.getIssueKey())) {

                    }else {
                        arrayList.add(su.getIssueKey());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }


    /**
     * Rows where the user is approver or delegate and ynReplaceApprvoal is "Y", which
     * signApprovalProcess sets only when the delegate made the decision.
     */
    public ArrayList getPendingForDelegatedApproval(String userkey){

        ArrayList<String> arrayList = new ArrayList();

        try {

            signUserMngEntity[] signUserMngEntity = activeObjects.find(signUserMngEntity.class, Query.select().where("(APPRVOAL_USERKEY = ? OR REPLACE_USER_KEY = ?) AND YN_REPLACE_APPRVOAL = ? ",
                    new Object[]{userkey, userkey, "Y"}));
            for (signUserMngEntity se : signUserMngEntity) {
                if(isIssueNull(se.getIssueKey())) {

                }else {
                    arrayList.add(se.getIssueKey());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return arrayList;
    }

    /**
     * Returns true both when the key loads no issue and when loading throws, so callers skip such
     * keys.
     */
    public boolean isIssueNull(String issuekey) {

        try{
            Issue issue = issueManager.getIssueObject(issuekey);
            if(issue == null){
                return true;
            }else {
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            e.getMessage();

            return true;
        }
    }

}
