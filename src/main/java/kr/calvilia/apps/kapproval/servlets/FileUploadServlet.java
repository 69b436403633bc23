/*
 * Accepts a multipart POST and reads the upload in two ways. Commons FileUpload parses the request
 * and yields the first item. The servlet Part named "file" has its submitted name reduced to a
 * bare file name. Both streams are opened and closed, and a successful request writes nothing to
 * the response. FileUpload parse errors answer 400, while servlet part errors are only logged.
 */
package kr.calvilia.apps.kapproval.servlets;

import com.atlassian.plugin.servlet.PluginHttpRequestWrapper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@MultipartConfig
public class FileUploadServlet extends HttpServlet {
	private static final Logger log = LoggerFactory.getLogger(FileUploadServlet.class);

	@ComponentImport
	private final TemplateRenderer renderer;

	@ComponentImport
	private final WebSudoManager webSudo;

	@Inject
	public FileUploadServlet(TemplateRenderer renderer, WebSudoManager webSudo) {
		this.renderer = renderer;
		this.webSudo = webSudo;
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		try {
			// Throws ClassCastException unless the container hands over the plugin framework's
			// request wrapper.
			PluginHttpRequestWrapper prw = (PluginHttpRequestWrapper) req;

			DiskFileItemFactory factory = new DiskFileItemFactory();
		     
		    ServletFileUpload upload = new ServletFileUpload(factory);
		    // Caps the whole request at 20 × 1024 × 1024 = 20,971,520 bytes. A larger request
		    // makes parseRequest throw a FileUploadException, which becomes the 400 response
		    // below.
		    upload.setSizeMax(20 * 1024 * 1024);
		    List<FileItem> fileItems = upload.parseRequest(req); 
		    // A multipart body with no items gives an empty list, and get(0) then throws
		    // IndexOutOfBoundsException.
		    FileItem file = fileItems.get(0);
		    
			// The try-with-resources closes the first item's stream whether or not the part
			// lookups below succeed.
			try(InputStream source = file.getInputStream()) {
				log.debug("Request content type: " + req.getContentType());
				log.debug("Request parameterMap size: " + req.getParameterMap().size());
				log.debug("Request parts size: " + req.getParts().size());
				
				final Part filePart = req.getPart("file");
				// Paths.get(...).getFileName() strips any directory part still left after
				// getSubmittedFileName.
				final String uploadedFileName = Paths.get(getSubmittedFileName(filePart)).getFileName().toString();
				InputStream userSuppliedInput = filePart.getInputStream();
				userSuppliedInput.close();
			} catch (ServletException e) {
				log.error("Error creating escalate rules.", e);
			}
		} catch (FileUploadException e) {
			e.printStackTrace();
			log.error(e.getMessage());
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
		}
	}
	
	/**
	 * Reads the filename parameter of the Content-Disposition header. For form-data; name="file";
	 * filename="dir\a.txt", the name segment is skipped. The text after '=' is trimmed and
	 * unquoted to dir\a.txt, and the part after the last backslash, a.txt, is returned. Returns
	 * null when no segment starts with filename.
	 */
	private static String getSubmittedFileName(Part part) {
		for (String cd : part.getHeader("content-disposition").split(";"))
			if (cd.trim().startsWith("filename")) {
				String fileName = cd.substring(cd.indexOf('=') + 1).trim().replace("\"", "");
				return fileName.substring(fileName.lastIndexOf('/') + 1).substring(fileName.lastIndexOf('\\') + 1);
			}
		return null;
	}
}
