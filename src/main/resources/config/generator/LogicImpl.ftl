<#assign entity = input.domains != "请选择">
package com.${input.projects}.application.${input.modules}.logic.impl;

import com.enterprise.application.orm.hibernate.AbstractDaoImpl;
import com.${input.projects}.application.${input.modules}.logic.${input.interfaceName};
<#if entity>
import com.${input.projects}.application.${input.modules}.domain.${input.domains};
</#if>

import org.springframework.stereotype.Repository;

/**
 * ${input.className}, generated ${input.date?string}
 */
@Repository
public class ${input.className} extends AbstractDaoImpl<${entity?then(input.domains, "Object")}> implements ${input.interfaceName} {

}
