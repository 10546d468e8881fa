/*
 * Renders Freemarker templates loaded from the classpath folder /config/generator/ into files
 * written as UTF-8. One static Configuration is set up when the class loads and shared by every
 * call. builerTemplate exposes the caller's Enterprise object to the template under the name
 * "input".
 */
package com.enterprise.support.utility.generator.pub;

import com.enterprise.application.mvc.struts.view.freemarker.BeanWrapper;
import com.enterprise.support.utility.Enterprise;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Freemarker 模板管理器
 */
public class FreemarkerManager {

	private static final Logger logger = Logger.getLogger(FreemarkerManager.class);

	private static final Configuration configuration = new Configuration();

	static {
		configuration.setClassForTemplateLoading(FreemarkerManager.class, "/config/generator/");
		configuration.setObjectWrapper(new BeanWrapper());
		// A delay of zero makes Freemarker check the template source on every getTemplate call, so
		// edited templates take effect without a restart.
		configuration.setTemplateUpdateDelay(0);
	}

	/**
	 * Returns true only when the template was found and fully processed into savepath; any
	 * exception is printed and the method returns false.
	 */
	public static boolean builerTemplate(final String templateFile, final Enterprise params,
			final String savepath) {

		Writer out = null;

		try {
			final Template template = configuration.getTemplate(templateFile);

			// 获取生成的文件对象，格式为UTF-8
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savepath), "UTF-8"));

			// Templates reach the parameters as input, for example input.actionName.
			template.process(new HashMap() {
				{
					put("input", params);
				}
			}, out);

			return true;

		} catch (final Exception ex) {

			ex.printStackTrace();

		} finally {

			try {
				out.flush();
				out.close();
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}

		return false;
	}

	public static void main(final String[] args) {
		FreemarkerManager
				.builerTemplate(
						"Entity.ftl",
						new Enterprise(),
						"E:\\MY_PROJECT\\enterprise_tools\\java\\src\\config\\tools\\entity2.ftl");

	}
}
