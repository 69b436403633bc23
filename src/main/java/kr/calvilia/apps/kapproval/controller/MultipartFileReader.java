/*
 * Lets JAX-RS resource methods take a Spring MultipartFile parameter. The runtime asks isReadable
 * about each parameter type and, for a match, calls readFrom with that part's raw body. readFrom
 * buffers the body into a Commons FileUpload item and wraps it for Spring.
 */
package kr.calvilia.apps.kapproval.controller;

import com.sun.jersey.multipart.FormDataParam;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

/**
 * Hands a REST method's multipart/form-data part (its @FormDataParam) as a Spring MultipartFile.
 */
@Provider
public class MultipartFileReader implements MessageBodyReader<MultipartFile> {

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Only the exact interface type qualifies, so a parameter declared as a subtype such as
        // CommonsMultipartFile is not read here.
        return type == MultipartFile.class;
    }

    @Override
    public MultipartFile readFrom(Class<MultipartFile> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                                  MultivaluedMap<String, String> headers, InputStream body) throws IOException {
        // If several FormDataParam annotations are present, the last one gives the field name;
        // with none, the item is created with a null field name.
        String name = null;
        for (Annotation annotation : annotations) {
            name = annotation instanceof FormDataParam ? ((FormDataParam) annotation).value() : name;
        }
        // The item is a file item, not a form field, with no file name; the media type's text
        // becomes its content type, and the factory's defaults decide between memory and a
        // temporary file.
        FileItem item = new DiskFileItemFactory().createItem(name, String.valueOf(mediaType), false, null);
        // The whole body is copied before the wrapper is built, so the returned file does not
        // depend on the request stream staying open.
        FileCopyUtils.copy(body, item.getOutputStream());
        return new CommonsMultipartFile(item);
    }
}
