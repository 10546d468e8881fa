/*
 * Renders a FreeMarker template to a UTF-8 file and exposes one Enterprise object to the template
 * under the name input. The shared configuration loads templates from the parent of
 * Configuration.ConfHomeDirectory, so that class's path detection decides which template files are
 * found.
 */
package com.enterprise.support.utility;

import com.enterprise.application.mvc.struts.view.freemarker.BeanWrapper;

import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;

public class FreemarkerUtility {

    private static final Logger logger = Logger.getLogger(FreemarkerUtility.class);

    private static final freemarker.template.Configuration configuration = new freemarker.template.Configuration();

    static {
        try {
            configuration.setDirectoryForTemplateLoading(new File(Configuration.ConfHomeDirectory).getParentFile());
            configuration.setObjectWrapper(new BeanWrapper());
            configuration.setDefaultEncoding("UTF-8");
            // A delay of 0 makes each getTemplate check the file for changes, so edited templates
            // take effect without a restart.
            configuration.setTemplateUpdateDelay(0);
            configuration.setEncoding(Locale.CHINA, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * templateFile is resolved relative to the template directory, savepath is created or
     * overwritten, and any failure is printed and reported as false.
     */
    public static boolean builerTemplate(String templateFile, final Enterprise params, String savepath) {
        Writer out = null;
        try {
            Template template = configuration.getTemplate(templateFile);
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savepath), "UTF-8"));
            // An anonymous HashMap subclass whose initializer block fills the data model.
            template.process(new HashMap<String, Object>() {{
                put("input", params);
            }}, out);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void main(String args[]) {
        builerTemplate("Entity.ftl", new Enterprise(), "E:\\MY_PROJECT\\enterprise_tools\\java\\src\\config\\tools\\entity2.ftl");
    }

}
