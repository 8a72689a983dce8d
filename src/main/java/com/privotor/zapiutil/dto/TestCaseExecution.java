/*
 * Jackson serialises this body, and NON_NULL drops every field still null, so a create body and a
 * later update body are built from the same class and each sends only the fields whose setters
 * were called. Only the id can be read back, through its getter, and that getter is how a caller
 * gets the id out of the create reply.
 */
package com.privotor.zapiutil.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the create and update execution calls. The id stays null, and so out of the JSON,
 * until the create call answers.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TestCaseExecution {

	@JsonProperty("id")
	private String id;

	@JsonProperty("status")
	private Status status;

	@JsonProperty("projectId")
	private Integer projectId;

	@JsonProperty("issueId")
	private Integer issueId;

	@JsonProperty("cycleId")
	private String cycleId;

	@JsonProperty("versionId")
	private Integer versionId;

	@JsonProperty("assigneeType")
	private String assigneeType;

	@JsonProperty("assignee")
	private String assignee;

	@JsonProperty("comment")
	private String comment;

	/**
	 * Every field starts null, so a fresh instance writes as an empty JSON object until setters
	 * fill it.
	 */
	public TestCaseExecution() {
	}

	/**
	 * Jackson takes the property name from the annotation, not the method name, so this getter and
	 * setter read and write "id", the same property as the annotated field.
	 */
	@JsonProperty("id")
	public String getTestCaseExcecutionId() {
		return id;
	}

	@JsonProperty("id")
	public void setTestCaseExcecutionId(String id) {
		this.id = id;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public void setIssueId(Integer issueId) {
		this.issueId = issueId;
	}

	public void setCycleId(String cycleId) {
		this.cycleId = cycleId;
	}

	public void setVersionId(Integer versionId) {
		this.versionId = versionId;
	}

	public void setAssigneeType(String assigneeType) {
		this.assigneeType = assigneeType;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
