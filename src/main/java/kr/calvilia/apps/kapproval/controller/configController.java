/*
 * Serves the approval-line configuration screens and approval actions as JSON REST resources under
 * /config, delegating every call to configServiceImpl. Lookup handlers take ids picked from
 * earlier lookups: a project and issue type for workflows, then a workflow name for transitions.
 * Other handlers save, edit, rename, describe or remove lines by lineNum, list pending documents,
 * and approve in bulk or from an email link. Every handler returns the service's KappResult or, on
 * an Exception, an empty one with resultCode 400 and the message, always with HTTP status 200.
 * Only the email handler checks anything itself before delegating.
 */
package kr.calvilia.apps.kapproval.controller;

import com.atlassian.jira.component.ComponentAccessor;
import com.google.gson.Gson;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.configServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

@Named
@Path("/config")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class configController {

    private static final Logger log = LoggerFactory.getLogger(configController.class);

    @Autowired
    private configServiceImpl configService;

    /**
     * A single serializer shared by every handler in this controller.
     */
    private Gson gson = new Gson();

    @PUT
    @Path("/save/approvalLine")
    public Response saveApprovalLine(@RequestBody Object obj) throws KappExceptionHandler {
        // This placeholder survives only when the service throws, and it then carries the 400
        // code.
        KappResult result = new KappResult();
        try {
            // The JSON body arrives as an untyped Object, so saveApprovalLine must work out its
            // structure itself.
            result = configService.saveApprovalLine(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        // Always HTTP 200; success or failure is signalled only by resultCode in the body.
        return Response.ok(gson.toJson(result)).build();
    }

    @PUT
    @Path("/save/approvalApplyLine")
    public Response approvalApplyLine(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = configService.saveApprovalApplyLine(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    @GET
    @Path("/select/approvalList")
    public Response getApprovalList() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = configService.getApprovalList();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 라인 리스트 삭제
     * @param lineNum
     * @return
     * @throws KappExceptionHandler
     */
    @DELETE
    @Path("/delete/line")
    public Response removeLine(@QueryParam("lineNum") String lineNum) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // lineNum stays a String with no parsing here. An absent parameter reaches removeLine
            // as null, and any number check is left to the service.
            result = configService.removeLine(lineNum);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재라인 수정 TOP
     * @param lineNum
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/edit/line")
    public Response editApprovalLine(@QueryParam("lineNum") String lineNum) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // This handler differs from editApprovalAllLine only in which service method it calls
            // with the same lineNum.
            result = configService.editApprovalLine(lineNum);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재 라인 TOP 이름 수정
     * @param lineNum
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/save/line/name")
    public Response saveLineName(@QueryParam("lineNum") String lineNum, @QueryParam("lineNm") String lineNm) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Both values come from the query string rather than a body, and either one reaches
            // the service as null when absent.
            result = configService.saveApprovalLineName(lineNum, lineNm);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재라인 수정 설명 TOP
     * @param lineNum
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/save/line/desc")
    public Response saveLineDesc(@QueryParam("lineNum") String lineNum, @QueryParam("lineDesc") String lineDesc) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Same binding as the name handler; lineDesc is sent in the URL and forwarded
            // unchanged.
            result = configService.saveApprovalLineDesc(lineNum, lineDesc);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재라인 수정 TOP
     * @param lineNum
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/editAll/line")
    public Response editApprovalAllLine(@QueryParam("lineNum") String lineNum) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = configService.editApprovalAllLine(lineNum);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 프로젝트 리스트 가저오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/all/projects")
    public Response getProjects() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Takes no input, so which projects are listed is decided entirely inside getProjects.
            result = configService.getProjects();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 이슈타입
     * @param id
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/issueType")
    public Response getIssueType(@QueryParam("id") int id) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // id is a primitive int, so an absent parameter gives 0 rather than null. A
            // non-numeric value fails JAX-RS conversion before this method runs.
            result = configService.getIssueType(id);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    @GET
    @Path("/delete/removeTypeLine")
    public Response removeTypeLine(@QueryParam("seq") int seq) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Same int binding as getIssueType, so a request without seq asks the service to
            // delete sequence 0.
            result = configService.deleteTypeLine(seq);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 수정할 타입 라인 정보 가져오기
     * @param seq
     * @return
     * @throws KappExceptionHandler
     */

    @GET
    @Path("/select/getEditTypelLine")
    public Response getEditTypelLine(@QueryParam("seq") int seq) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // seq is forwarded to getEditLindList, and an absent seq arrives as 0.
            result = configService.getEditLindList(seq);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재라인 생성할때 선택할 보드 : getProjects 로 조회된 보드리스트 선택 결과에 소속된 워크플로우 가져오기
     * @return
     * @throws KappExceptionHandler
     */

    @GET
    @Path("/select/getWorkFlows")
    public Response getWorkFlows(@QueryParam("prjid") String prjid, @QueryParam("issueid") String issueid) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // prjid and issueid stay Strings here, unlike the int id of getIssueType, so any
            // conversion happens in getWorkFlows.
            result = configService.getWorkFlows(prjid, issueid);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재라인 사전 선택 후 트랜지션 리스트 가저오기, ( 워크플로우 선택과 트랜지션은 1대N 관계)
     * @param id
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/getTransApproval")
    public Response getTransApproval(@QueryParam("id") String id, @QueryParam("value") String value, @QueryParam("workflowNm") String workflowNm) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // All three query values are forwarded unchanged and in this order: id, value,
            // workflowNm.
            result = configService.getTransApproval(id, value, workflowNm);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }


    /**
     * 자기가 기안한 결재 진행중인 리스트
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/all/pendingList")
    public Response getPendingList() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // No request data is passed, so whose documents are listed is decided inside the
            // service rather than by the caller.
            result = configService.getAllPendingList();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재함 일괄 결재
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/bulk/approval")
    public Response bulkApproval(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The untyped body is handed whole to bulkApprovalList. Any exception from it produces
            // a single 400 result for the whole request.
            result = configService.bulkApprovalList(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 이메일을 이용한 외부 결재 URL
     * @param ty
     * @param issuekey
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/email/approval")
    public Response eamilApproval(@QueryParam("ty") String ty, @QueryParam("issuekey") String issuekey, @QueryParam("userkey") String userkey) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // A mail link signs only for the logged-in user it names.
            if (!ComponentAccessor.getJiraAuthenticationContext().getUser().getKey().equals(userkey)) {
                // This is thrown inside the try, so a mismatch is reported like any service
                // failure: resultCode 400 with this message, HTTP status still 200, and
                // externalApproval never runs.
                throw new SecurityException("userkey is not the caller's");
            }
            // The checked userkey is forwarded with the fixed label "Email" and an empty string as
            // the final argument.
            result = configService.externalApproval(ty,issuekey,userkey,"Email", "");
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 해당 문서에 지정된 결재라인 가져오기
     * @param fieldname
     * @param fieldvalue
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/approvalLine")
    public Response getApprovalLine(@QueryParam("fieldname") String fieldname, @QueryParam("fieldvalue") String fieldvalue) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // fieldname and fieldvalue are passed as given, and matching a line to them is left to
            // getCustomFiledApprovalLine.
            result = configService.getCustomFiledApprovalLine(fieldname,fieldvalue);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }
}
