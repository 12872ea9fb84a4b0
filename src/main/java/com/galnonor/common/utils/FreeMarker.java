/*
 * Renders FreeMarker templates by name through one shared Configuration. The lazy holder builds it
 * on the first getInstance call and picks the template source at that moment: the web
 * application's /WEB-INF/freemarker/ folder when a Spring web context is current, otherwise the
 * classpath root. The choice then holds for the process, so a first call made before the web
 * context starts keeps classpath loading.
 */
package com.galnonor.common.utils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.Version;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class FreeMarker {
    private Configuration cfg;
    private FreeMarker() {
        // Pins FreeMarker's compatibility level to 2.3.23 so template behaviour does not follow
        // library defaults.
        cfg = new Configuration(new Version("2.3.23"));
        WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
        ServletContext servletContext = context == null ? null : context.getServletContext();
        if (servletContext != null)
            cfg.setServletContextForTemplateLoading(servletContext,"/WEB-INF/freemarker/");
        else
            cfg.setClassForTemplateLoading(FreeMarker.class, "/");

        // Encoding used to read template files.
        cfg.setDefaultEncoding("UTF-8");
    }
    private static class HolderClass{
        private final static FreeMarker instance = new FreeMarker();
    }

    public static FreeMarker getInstance(){
        return HolderClass.instance;
    }

    public void build(String filename, Map<String, Object> model, Writer out) throws Exception {
        // getTemplate caches parsed templates in cfg, so repeated builds of one name do not
        // reparse the file each time.
        Template template = cfg.getTemplate(filename);
        // process writes into out but does not close it; the caller owns the writer.
        template.process(model,out);
    }
    public void build(String filename, Object model, Writer out) throws Exception {
        Template template = cfg.getTemplate(filename);
        template.process(model,out);
    }

    public String build(String filename, Map<String, Object> model) throws Exception {
        Template template = cfg.getTemplate(filename);
        // Renders into an in-memory writer and returns the produced text.
        StringWriter out = new StringWriter();
        template.process(model,out);
        return out.toString();
    }
}
