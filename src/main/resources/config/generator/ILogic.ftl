<#assign entity = input.domains != "请选择">
package com.${input.projects}.application.${input.modules}.logic;
<#if entity>

import com.enterprise.application.orm.hibernate.IBaseDao;
import com.${input.projects}.application.${input.modules}.domain.${input.domains};
</#if>

/**
 * ${input.interfaceName}, generated ${input.date?string}
 */
public interface ${input.interfaceName}<#if entity> extends IBaseDao<${input.domains}></#if> {

}
