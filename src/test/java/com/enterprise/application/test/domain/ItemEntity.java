/*
 * Test JPA entity with a generated id and a name; a null name adds no condition to example
 * queries, so new ItemEntity() matches every row.
 */
package com.enterprise.application.test.domain;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class ItemEntity {
	@Id
	@GeneratedValue
	private Integer id;
	private String name;

	public ItemEntity() {
	}

	public ItemEntity(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
