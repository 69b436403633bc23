// Stand-in for the host (Jira): hands a REST method the "file" part of a multipart/form-data body as a Spring MultipartFile.
package host;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

@Consumes(MediaType.MULTIPART_FORM_DATA)
class MultipartFileReader implements MessageBodyReader<MultipartFile> {

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return type == MultipartFile.class;
    }

    @Override
    public MultipartFile readFrom(Class<MultipartFile> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                                  MultivaluedMap<String, String> headers, InputStream body) throws IOException {
        String contentType = headers.getFirst("Content-Type");
        try {
            for (FileItem item : new FileUpload(new DiskFileItemFactory()).parseRequest(new UploadContext() {
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                public String getContentType() {
                    return contentType;
                }

                public int getContentLength() {
                    return -1;
                }

                public long contentLength() {
                    return -1;
                }

                public InputStream getInputStream() {
                    return body;
                }
            })) {
                if (item.getFieldName().equals("file")) {
                    return new CommonsMultipartFile(item);
                }
            }
        } catch (FileUploadException e) {
            throw new WebApplicationException(e, 400);
        }
        return null;
    }
}
