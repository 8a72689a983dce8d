/*
 * Wraps one integer status id that Jackson writes as a JSON object with a single "id" field, and
 * offers static factories for fixed ids.
 */
package com.privotor.zapiutil.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * If setId stores null, the field is left out and the object serializes as empty.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id"})
public class Status {

	@JsonProperty("id")
	private Integer id;

	public Status(int id) {
		this.id = id;
	}

	@JsonProperty("id")
	public Integer getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(Integer id) {
		this.id = id;
	}

	// Each factory builds a new mutable instance, so changing one does not affect others.
	public static Status getUnexecutedStatus() {
		return new Status(-1);
	}

	public static Status getPassStatus() {
		return new Status(1);
	}

	public static Status getFailStatus() {
		return new Status(2);
	}

	public static Status getWIPStatus() {
		return new Status(3);
	}

	public static Status getBlockedStatus() {
		return new Status(4);
	}

}
