package com.${input.projects}.application.${input.modules}.domain;

import java.util.Date;

import javax.persistence.*;

/**
 * ${input.entityName}, generated ${input.date?string}
 */
@Entity
@Table(name = "${input.tablename?has_content?then(input.tablename, input.classname)}")
public class ${input.entityName} {
<#list input.propertys as row>

<#if row[0] == "id">
	@Id
<#if input.dbtype?starts_with("oracle")>
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
<#elseif input.dbtype?starts_with("mysql") || input.dbtype?starts_with("sqlserver")>
	@GeneratedValue(strategy = GenerationType.IDENTITY)
<#else>
	@GeneratedValue
</#if>
</#if>
	private ${row[1]} ${row[0]};
</#list>
<#list input.propertys as row>

	public ${row[1]} get${row[0]?cap_first}() {
		return ${row[0]};
	}

	public void set${row[0]?cap_first}(${row[1]} ${row[0]}) {
		this.${row[0]} = ${row[0]};
	}
</#list>
}
