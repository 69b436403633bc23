/*
 * REST resource that lists Jira Service Management requests tied to the caller's approvals.
 * jqlList checks that the user key is the caller's, maps the filter name to a stored status code
 * and calls getjqlList. That method loads the user's approval rows through Active Objects, keeps
 * one row per issue key, drops rows without a service desk portal or a resolvable issue, and turns
 * each remaining issue into a map of display fields returned in a Gson-serialized KappResult.
 */
package kr.calvilia.apps.kapproval.controller;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.signUserMngEntity;
import kr.calvilia.apps.kapproval.jsm.JsmJql;
import kr.calvilia.apps.kapproval.service.impl.issueRegServiceImpl;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Named
@Path("/jsm")
@Consumes("application/json")
@Produces("application/json")
public class JsmController {
    private static final Logger log = LoggerFactory.getLogger(JsmController.class);

    @Autowired
    private issueRegServiceImpl issueRegService;
    @ComponentImport
    private final IssueManager issueManager;
    @ComponentImport
    private final ActiveObjects activeObjects;

    // 생성자
    public JsmController(IssueManager issueManager, ActiveObjects activeObjects)
    {
        // Both components are kept for the life of the resource; issue lookups and entity queries
        // go through them.
        this.issueManager= issueManager;
        this.activeObjects = activeObjects;
    }
    // Json parser
    private Gson gson = new Gson();

    @GET
    @Path("/get/jqlList")
    public Response jqlList(@QueryParam("value") String value, @QueryParam("userKey") String userKey) throws KappExceptionHandler {
        KappResult result = new KappResult();
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // Only the caller's own approvals are listed.
            if (!ComponentAccessor.getJiraAuthenticationContext().getUser().getKey().equals(userKey)) {
                // The check runs before any lookup, so a foreign key yields an empty list with
                // resultCode 400.
                throw new SecurityException("userKey is not the caller's");
            }
            // Enum.valueOf throws for a null or unknown filter name, which lands in the catch as a
            // 400. WAIT, APPROVED and REJECT map to stored codes N, Y and X; ALL disables status
            // filtering.
            switch(JsmJql.valueOf(value)){
                case ALL:
                    arrayList = getjqlList(userKey ,"ALL" );
                    break;
                case WAIT:
                    arrayList = getjqlList(userKey ,"N" );
                    break;
                case APPROVED:
                    arrayList = getjqlList(userKey ,"Y" );
                    break;
                case REJECT:
                    arrayList = getjqlList(userKey ,"X" );
                    break;
            }
        } catch(Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        result.setResultData(arrayList);
        return Response.ok(gson.toJson(result)).build();
    }


    /**
     * Returns one map per distinct issue whose approval row belongs to userkey; status is either
     * ALL or a stored code compared exactly with each row's status.
     */
    public ArrayList getjqlList(String userkey , String status){
        ArrayList<HashMap> issueList = new ArrayList();
        ComponentAccessor.getUserManager().getUserByKey(userkey);
        String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
        try{
            // The where clause names the column directly and binds userkey as its single
            // parameter, so the key is never spliced into the SQL text.
            signUserMngEntity[] signListLists =
                    activeObjects.find(signUserMngEntity.class,
                            Query.select()
                                    .where(" APPRVOAL_USERKEY = ? "
                                            ,userkey));
            List entityList = Arrays.stream(signListLists).collect(Collectors.toList());
            // Keeps the first row seen per issue key in find order; later rows for the same issue
            // are dropped before status filtering, so their status is never checked.
            entityList = distinctArray(entityList, "ISSUE_KEY");

            entityList.stream().forEach(item -> {
                signUserMngEntity approvals = (signUserMngEntity)item;
                // 전체를 뽑아 오는 쿼리
                if("ALL".equals(status)){
                    // A row qualifies only with a non-empty portal id, project type exactly
                    // jiraSerivceDesk and an issue that still resolves; the null checks come first
                    // so the equals calls cannot throw.
                    if(approvals.getPortalId()!=null&&approvals.getPrjType()!=null&&getIssue(approvals.getIssueKey())!=null&&
                            !approvals.getPortalId().equals("")  && approvals.getPrjType().equals("jiraSerivceDesk") ){
                        HashMap issueMap = new HashMap();
                        Issue issue = getIssue(approvals.getIssueKey());
                        IssueType issueType = issue.getIssueType();
                        issueMap.put("IssueKey", issue.getKey());
                        issueMap.put("description", issue.getDescription());
                        issueMap.put("summary", issue.getSummary());
                        // Creator and reporter fall back to an empty string when the issue has
                        // none.
                        issueMap.put("creator", issue.getCreator() == null ? "" : issue.getCreator().getDisplayName());
                        issueMap.put("statusName", issue.getStatus().getName());
                        issueMap.put("reporter", issue.getReporter() == null ? "" : issue.getReporter().getDisplayName());
                        issueMap.put("serviceName", issue.getProjectObject().getName());
                        issueMap.put("contextPath", baseUrl);
                        issueMap.put("iconUrl", issueType.getIconUrl());
                        issueMap.put("potalID", approvals.getPortalId());
                        issueList.add(issueMap);
                    }
                }else{
                    // 상태를 입력받아 뽑아오는 쿼리
                    if(approvals.getStatus().equals(status) && approvals.getPortalId()!=null&&approvals.getPrjType()!=null&&getIssue(approvals.getIssueKey())!=null&&
                            !approvals.getPortalId().equals("")  && approvals.getPrjType().equals("jiraSerivceDesk") ){
                        // Same map as the ALL branch, built only after the row's status matched
                        // the requested code; a row with a null status throws in that check and
                        // fails the whole request.
                        HashMap issueMap = new HashMap();
                        Issue issue = getIssue(approvals.getIssueKey());
                        IssueType issueType = issue.getIssueType();
                        issueMap.put("IssueKey", issue.getKey());
                        issueMap.put("description", issue.getDescription());
                        issueMap.put("summary", issue.getSummary());
                        issueMap.put("creator", issue.getCreator() == null ? "" : issue.getCreator().getDisplayName());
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
        } catch(Exception e){
            // Any failure, even from a single row, abandons the whole list and surfaces in jqlList
            // as a 400.
            throw new IllegalStateException(e);
        }
        return issueList;
    }

    /**
     * Returns null when the lookup throws; otherwise whatever the manager returns, which is null
     * for an unknown key.
     */
    private Issue getIssue(String issuekey){
        try{
            return issueManager.getIssueObject(issuekey);
        }catch(Exception e){
            e.printStackTrace();
            e.getMessage();
        }
        return null;
    }

    // 중복 제거
    private static List<signUserMngEntity> distinctArray(List targetList ,Object key) {
        // A null list is returned as is; otherwise entries are filtered by getIssueKey.
        if (targetList != null) {
            targetList = (List<signUserMngEntity>) targetList.stream().filter(distinctByKey(o -> (((signUserMngEntity) o).getIssueKey()))).collect(Collectors.toList());
        }
        return targetList;
    }

    /**
     * Builds a stateful predicate: putIfAbsent returns null only the first time a key is seen, so
     * keys A, B, A give true, true, false. Each call gets its own map, so one predicate serves one
     * stream; a null issue key throws, since ConcurrentHashMap rejects null keys.
     */
    private static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }
}
