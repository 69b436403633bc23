/*
 * REST resource under /issueDoc that forwards approval and signature saves to the issue
 * registration service. Both PUT endpoints serialize the service's KappResult with Gson and always
 * answer HTTP 200, signalling failure only through the body.
 */
package kr.calvilia.apps.kapproval.controller;

import com.atlassian.jira.issue.Issue;
import com.google.gson.Gson;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.issueRegServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Named
@Path("/issueDoc")
@Consumes("application/json")
@Produces("application/json")
public class IssueSignController {
    private static final Logger log = LoggerFactory.getLogger(IssueSignController.class);
    @Autowired
    private issueRegServiceImpl issueRegService;
    private Gson gson = new Gson();

    @PUT
    @Path("/save/issue/approval")
    public Response saveIssueinfo () throws KappExceptionHandler{
        KappResult result = new KappResult();
        Issue issue = null;
        try{
            result = issueRegService.saveIssueApprvoal(issue,"휴가원");
        } catch(Exception e) {
            // A thrown exception leaves a fresh result with resultCode 400 and the message as
            // errorCode; resultMsg is left unset.
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        // Gson serializes the whole result object and omits null fields by default.
        return Response.ok(gson.toJson(result)).build();
    }

    @PUT
    @Path("/sign/save/approval")
    public Response saveSignInfo(Object obj) throws KappExceptionHandler{
        KappResult result = new KappResult();
        try{
            result = issueRegService.saveSignInfo(obj);
        } catch(Exception e) {
            result.setResultCode(400);
            // Same failure encoding as the approval save.
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }
}
