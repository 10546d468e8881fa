/*
 * Wraps values for FreeMarker templates, giving plain date values a date-time type and leaving
 * everything else to DefaultObjectWrapper.
 */
package com.enterprise.application.mvc.struts.view.freemarker;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.SimpleDate;
import freemarker.template.TemplateDateModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.Date;

/**
 * 模板对象包装器：Enterprise 的条目按 ${input.key} 读取，日期带完整的日期时间类型，可直接 ?string
 */
public class BeanWrapper extends DefaultObjectWrapper {

    public BeanWrapper() {
	super(Configuration.VERSION_2_3_32);
    }

    @Override
    public TemplateModel wrap(Object object) throws TemplateModelException {
	// java.sql.Date and Time fall through so the default wrapper keeps their date-only or
	// time-only type; any other Date, such as a Timestamp, becomes DATETIME and prints with
	// ?string alone.
	if (object instanceof Date && !(object instanceof java.sql.Date || object instanceof java.sql.Time)) {
	    return new SimpleDate((Date) object, TemplateDateModel.DATETIME);
	}
	return super.wrap(object);
    }
}
