// Stand-in for the host's API (Jira): renders Velocity templates from the classpath.
package com.atlassian.templaterenderer;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class TemplateRenderer {

    private final VelocityEngine engine = new VelocityEngine();

    public TemplateRenderer() {
        engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
        engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, "org.apache.velocity.runtime.log.NullLogChute");
        engine.init();
    }

    public void render(String templateName, Writer writer) throws IOException {
        render(templateName, new HashMap<>(), writer);
    }

    public void render(String templateName, Map<String, Object> context, Writer writer) throws IOException {
        // Merges with no HTML escaping, unlike the Atlassian renderer, which escapes values not
        // marked HtmlSafe.
        engine.getTemplate(templateName, "UTF-8").merge(new VelocityContext(new HashMap<>(context)), writer);
        writer.flush();
    }

    public String renderFragment(String templateName, Map<String, Object> context) throws IOException {
        StringWriter writer = new StringWriter();
        render(templateName, context, writer);
        return writer.toString();
    }
}
