/*
 * REST resource that hands a posted JSON body to the organisation service for CSV import and
 * reports the outcome as JSON.
 */
package kr.calvilia.apps.kapproval.controller;

import com.google.gson.Gson;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.orgServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

@Named
@Path("/file")

public class FileUploadController {
    private static final Logger log = LoggerFactory.getLogger(FileUploadController.class);

    private Gson gson = new Gson();

    @Autowired
    private orgServiceImpl orgService;

    @POST
    @Path("/csv/upload")
    @Produces("application/json")
    @Consumes({"application/json"})
    public Response csvSaveData(@RequestBody Object jsObject){
        // Starts empty so the catch block has an object to fill when the service throws.
        KappResult result = new KappResult();
        try {
            result = orgService.saveCsvData(jsObject);
        } catch (Exception | KappExceptionHandler e) {
            // Any failure is reported inside the body with resultCode 400 and the exception
            // message as both errorCode and reason.
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
            result.setResultMsg("fail Reason ::::: " + e.getMessage());
        }
        // The HTTP status is always 200; callers must read resultCode in the JSON to detect
        // failure.
        return Response.ok(gson.toJson(result)).build();
    }

}
