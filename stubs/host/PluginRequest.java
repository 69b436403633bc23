// Stand-in for the host (Jira): the request a plug-in servlet is handed; a multipart body is kept, so it reads as a stream and as parts alike.
package host;

import com.atlassian.plugin.servlet.PluginHttpRequestWrapper;

import org.eclipse.jetty.http.MultiPartFormInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * A multipart body is held in memory, so unlike a container's request stream it can be read again
 * and read after getParts.
 */
class PluginRequest extends PluginHttpRequestWrapper {

    private final byte[] body;
    private MultiPartFormInputStream parts;

    PluginRequest(HttpServletRequest request) throws IOException {
        super(request);
        body = String.valueOf(request.getContentType()).startsWith("multipart/") ? read(request.getInputStream()) : null;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        if (body == null) {
            return super.getInputStream();
        }
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }

            public boolean isFinished() {
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
            }
        };
    }

    @Override
    public Collection<Part> getParts() throws IOException {
        if (parts == null) {
            String tmp = System.getProperty("java.io.tmpdir");
            parts = new MultiPartFormInputStream(new ByteArrayInputStream(body), getContentType(), new MultipartConfigElement(tmp), new File(tmp));
        }
        return parts.getParts();
    }

    @Override
    public Part getPart(String name) throws IOException {
        getParts();
        return parts.getPart(name);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
