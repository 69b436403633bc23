/*
 * Turns a KappResult into an HTTP response using its result code as the status, wrapping non-2xx
 * results in a KappError.
 */
package kr.calvilia.apps.kapproval.common;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@Named
public class KappBaseController  {
    private static final Logger log = LoggerFactory.getLogger(KappBaseController.class);
    public ResponseEntity<?> KappResponse(KappResult result) {
        KappError error = new KappError();
        int code = result.getResultCode();
        // For example, 201 sends the result itself, while 404 sends a KappError holding code 404
        // and the result message.
        if (code >= 200 && code < 300) {
            return new ResponseEntity<KappResult>(result, HttpStatus.valueOf(code));
        } else {
            error.setErrorCode(result.getResultCode());
            error.setErrorMsg(result.getResultMsg());
            return new ResponseEntity<KappError>(error, HttpStatus.valueOf(code));
        }
    }
}
