/*
 * Exposes approval settings and superuser management as JSON REST resources under /setting, each
 * handler a thin pass-through to SettingServiceImpl. Every handler has the same shape: it starts
 * with an empty KappResult and replaces it with what the service returns. On any Exception it
 * keeps the empty one and marks it with result code 400 and the exception message. The HTTP status
 * is always 200, so callers must read resultCode inside the Gson body to tell success from
 * failure.
 */
package kr.calvilia.apps.kapproval.controller;

import com.google.gson.Gson;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.SettingServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

@Named
@Path("/setting")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class SettingController {

    private static final Logger log = LoggerFactory.getLogger(SettingController.class);

    @Autowired
    private SettingServiceImpl settingService;

    /**
     * One Gson instance serializes the body of every response this controller returns.
     */
    private Gson gson = new Gson();

    /**
     * 결재라인 설정-멀티 라인 가능 하게
     * @param typeValue
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/save/LineType")
    public Response saveSettingLineType(@QueryParam("typeValue") String typeValue) throws KappExceptionHandler {
        // The empty result is kept only when the service throws, so the catch block always has an
        // object to fill.
        KappResult result = new KappResult();
        try {
            // The service's KappResult replaces the placeholder wholesale, and its code and
            // message pass through unchanged.
            result = settingService.saveLineSetting(typeValue);
        } catch (Exception e) {
            // Only Exception subclasses land here. The multi-catch in profileController shows
            // KappExceptionHandler is not one, so if the service throws it, it leaves through the
            // throws clause instead.
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        // Response.ok gives status 200 even after a failure, so the 400 travels only inside the
        // JSON body.
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재문서 비밀번호 설정
     * @param typeValue
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/save/passwordtype")
    public Response saveSettingPasswordType(@QueryParam("typeValue") String typeValue) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = settingService.savePasswordSetting(typeValue);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 결재문서 좌측 리스트 설정정보
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/get/settingInfo")
    public Response getSettingInfo() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = settingService.selectSettingValue();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 수퍼유저 저장
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/save/superusers")
    public Response saveSupserUsers(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The body is declared as Object, so its shape is whatever the JSON provider builds
            // and saveSuperUsers must interpret it.
            result = settingService.saveSuperUsers(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 수퍼유저 삭제
     * @param id
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/remove/superuser")
    public Response deleteSuperuser(@QueryParam("id") String id) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The id comes straight from the query string, and an absent id reaches the service as
            // null.
            result = settingService.deleteSuperuser(id);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 수퍼 유저 리스트
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/all/superuser")
    public Response getAllSuperUser() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = settingService.selectAllSuperUser();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

}
