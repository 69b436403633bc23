/*
 * Acts as a Jira web-fragment context provider, supplying the request context path to its
 * template. It is also a JAX-RS resource under /profile for an image upload and for saving and
 * reading settings through profileServiceImpl. Both dependencies arrive through the constructor.
 * The JSON handlers follow the same service-result-or-400 pattern as the other controllers with
 * HTTP status 200, while the upload sets its own success and failure messages.
 */
package kr.calvilia.apps.kapproval.controller;

import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserProjectHistoryManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.sun.jersey.multipart.FormDataParam;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.profileServiceImpl;

import org.springframework.web.multipart.MultipartFile;

@Produces(MediaType.APPLICATION_JSON)
@Path("/profile")
public class profileController extends AbstractJiraContextProvider {

    private Gson gson = new Gson();

    @ComponentImport
    private final UserProjectHistoryManager userProjectHistoryManager;
    @ComponentImport
    private final profileServiceImpl profileService;

    public profileController(UserProjectHistoryManager userProjectHistoryManager, profileServiceImpl profileService) {

        this.userProjectHistoryManager = userProjectHistoryManager;
        this.profileService = profileService;
    }

    @Override
    public Map<String, Object> getContextMap(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // Only the servlet context path of the current request is placed in the map handed to the
        // template.
        Map<String, Object> params = Maps.<String, Object>newHashMap();
        params.put("contextPath", jiraHelper.getRequest().getContextPath());
        return params;
    }

    /**
     * 이미지 업로드
     */
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response uploadFile(@FormDataParam("file") MultipartFile multipartFile) {
        // With no @Path, this POST answers at /profile itself and expects a multipart form with a
        // part named "file".
        KappResult result = new KappResult();
        try {
            result = profileService.uploadFile(multipartFile);
            // Any result returned without an exception is relabelled SUCCESS with code 201,
            // although the HTTP status is still 200.
            result.setResultMsg("SUCCESS");
            result.setResultCode(201);
        } catch (Exception | KappExceptionHandler e) {
            // The multi-catch shows KappExceptionHandler is not a subclass of Exception, so it
            // must be listed separately to be caught here.
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
            // The reason is repeated in resultMsg after a fixed prefix, alongside the bare message
            // in errorCode.
            result.setResultMsg("fail Reason ::::: "+e.getMessage());
        }
        // The KappResult object itself is the entity, so the JAX-RS JSON provider serializes it
        // instead of the Gson field.
        return Response.ok(result).build();
    }

    /**
     * 전결 설정 저장
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/save/replaceInfo")
    public Response saveReplaceInfo(Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The body is bound because it is the only parameter without a JAX-RS annotation, and
            // it is passed whole to saveReplaceInfo.
            result = profileService.saveReplaceInfo(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 전결 설정 가져오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/getInfo")
    public Response getReplaceInfo() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Takes no input, so the settings returned are chosen inside getReplaceInfo.
            result = profileService.getReplaceInfo();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

}
