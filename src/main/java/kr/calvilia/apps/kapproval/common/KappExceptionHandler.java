/*
 * Spring controller advice that logs unhandled controller exceptions and answers with a bare
 * status. Because each handler returns void and declares a status, the response carries that
 * status and an empty body. Spring picks the most specific matching handler, so the Exception
 * handler only sees what the other three do not match.
 */
package kr.calvilia.apps.kapproval.common;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

@ControllerAdvice
public class KappExceptionHandler extends java.lang.Throwable {
    private static final Logger log = LoggerFactory.getLogger(KappExceptionHandler.class);
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
    public void httpRequestMethodNotSupportedExceptionHandler(HttpServletRequest req, Exception e) {
        log.error("******************* Error *******************");
        // Prefers the wrapped cause's message; the exception's own message is logged only when
        // there is no cause.
        if (e.getCause() != null) {
            log.error("Error Message >> " + e.getCause().getMessage());
        } else {
            log.error("Error Message >> " + e.getMessage());
        }
        // The stack trace goes to standard error rather than through the logger.
        e.printStackTrace();
        log.error("**********************************************");
    }

    /**
     * Raised when a required request parameter is absent.
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public void requestParameterExceptionHandler(HttpServletRequest req, Exception e) {
        log.error("******************* Error *******************");
        if (e.getCause() != null) {
            log.error("Error Message >> " + e.getCause().getMessage());
        } else {
            log.error("Error Message >> " + e.getMessage());
        }
        e.printStackTrace();
        log.error("**********************************************");
    }

    /**
     * Raised when a request parameter cannot be converted to the method's declared type.
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public void typeMismatchException(HttpServletRequest req, Exception e) {
        log.error("******************* Error *******************");
        if (e.getCause() != null) {
            log.error("Error Message >> " + e.getCause().getMessage());
        } else {
            log.error("Error Message >> " + e.getMessage());
        }
        e.printStackTrace();
        log.error("**********************************************");
    }

    /**
     * Fallback for any other exception, answered with 500.
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public void defaultErrorHandler(HttpServletRequest req, Exception e) {
        // Client aborts are matched by class name, so no servlet-container type is needed to
        // compile, and they are dropped without logging; only that exact class is skipped, not its
        // subclasses.
        if (!e.getClass().getName().equals("org.apache.catalina.connector.ClientAbortException")) {
            log.error("******************* Error *******************");
            if (e.getCause() != null) {
                log.error("Error Message >> " + e.getCause().getMessage());
            } else {
                log.error("Error Message >> " + e.getMessage());
            }
            e.printStackTrace();
            log.error("**********************************************");
        }
    }
}
