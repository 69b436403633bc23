/*
 * REST resource under /mirae through which an outside service reads an issue's approval line and
 * submits an approval decision. Both endpoints delegate to the config service and return its
 * KappResult as Gson JSON with HTTP 200.
 */
package kr.calvilia.apps.kapproval.controller;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.configServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

// 서비스가 통신할 컨트롤러 API
@Named
@Path("/mirae")
@Consumes("application/json")
@Produces("application/json")
public class MiraeController {
    private static final Logger log = LoggerFactory.getLogger(MiraeController.class);
    @Autowired
    private configServiceImpl configService;
    private Gson gson = new Gson();

    @GET
    @Path("/issue/approval-line")
    public Response getApprovalLine(@QueryParam("issuekey") String issuekey, @QueryParam("userkey") String userkey) throws KappExceptionHandler{
        KappResult result = new KappResult();
        try{
            // Issue and user keys go to the service as given, null when a query parameter is
            // missing.
            result = configService.getApprovalLineInfo(issuekey, userkey);
        } catch(Exception e) {
            // Failures set errorCode to the string 400 and put the message in resultMsg, leaving
            // resultCode as it was, unlike the other controllers, which set resultCode.
            result.setErrorCode("400");
            result.setResultMsg(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    @POST
    @Path("/sign/approval")
    public Response approval(@RequestBody Object obj) throws KappExceptionHandler{
        KappResult result = new KappResult();
        try{
            // The body must deserialize to a LinkedHashMap; any other shape throws
            // ClassCastException, which the catch turns into the 400 result. Missing keys simply
            // yield null.
            String approvalty = (String)((LinkedHashMap)obj).get("approvalty");
            String issuekey = (String)((LinkedHashMap)obj).get("issuekey");
            String userkey = (String)((LinkedHashMap)obj).get("userkey");
            String path = (String)((LinkedHashMap)obj).get("path");
            // The client's comment field is passed on as dcrmk.
            String dcrmk = (String)((LinkedHashMap)obj).get("comment");
            result = configService.externalApproval(approvalty, issuekey , userkey, path, dcrmk);
        } catch(Exception e) {
            result.setErrorCode("400");
            result.setResultMsg(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }
}
