/*
 * Wraps ZapiClientV1 calls with console logging. createTestCaseExecution builds an unexecuted
 * execution, sends it, and returns the same DTO, which now holds the server-assigned id.
 * updateTestExecutionStatus then changes that DTO's status and comment and sends it. So an update
 * needs a DTO that has already passed through creation.
 */
package com.privotor.zapiconsumer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.privotor.zapiutil.ZapiClientV1;
import com.privotor.zapiutil.dto.Status;
import com.privotor.zapiutil.dto.TestCaseExecution;

public class ZephyrClient {


	public static TestCaseExecution createTestCaseExecution(ZapiClientV1 zcv1, Integer projectId, Integer issueId,Integer versionId, String cycleId) throws JsonProcessingException 
	{
	
		System.out.println("[INFO] Init - Create test case execution ---------------------- --");
	
		// The assignee and assignee type are fixed strings, not parameters, so every execution
		// gets the same assignee.
		TestCaseExecution executionDto = new TestCaseExecution();
		executionDto.setStatus(Status.getUnexecutedStatus());
		executionDto.setProjectId(projectId);
		executionDto.setIssueId(issueId);		
		executionDto.setCycleId(cycleId);
		executionDto.setVersionId(versionId);
		executionDto.setAssigneeType("assignee");
		executionDto.setAssignee("YOUR_ASSIGNEE_ACCOUNT_ID");
		// The returned id is ignored because this call also stores the id on executionDto, which
		// the next line prints.
		zcv1.createTestCaseExecution(executionDto);
		System.out.println("[INFO] ExecutionID = "+ executionDto.getTestCaseExcecutionId());
		System.out.println("[INFO] End -  Create test case execution ---------------------- --");
		System.out.println("");
		
		
		return executionDto;
	}

	/**
	 * Mutates the caller's DTO in place. The PUT path is built from the DTO's execution id, so the
	 * DTO must come from createTestCaseExecution.
	 */
	public static void updateTestExecutionStatus(ZapiClientV1 zcv1,TestCaseExecution executionDto,Status testResultStatus, String testResultMessage) throws JsonMappingException, JsonProcessingException {
		System.out.println("[INFO] Init - Update a case execution  ------------------------- --");
		
		executionDto.setStatus(testResultStatus);
		executionDto.setComment(testResultMessage);
		
		String updateResult = zcv1.updateTestCaseExecutionStatus(executionDto);
		
		System.out.println("[INFO] comment = "+testResultMessage);
		System.out.println("[INFO] Operation result = "+updateResult);
		
		System.out.println("[INFO] End -  Update a case execution  ------------------------- --");
		System.out.println("");
		System.out.println("");
	
	}
	/**
	 * Prints the raw JSON body of the statuses request. A non-200 response surfaces as a
	 * RuntimeException from the client.
	 */
	public static void listExecutionStatuses(ZapiClientV1 zcv1) 
	{
		System.out.println("[INFO] Init - Get the execution statuses ---------------------- --");
	
		String statusesStr = zcv1.getExecutionStatuses(); 
		System.out.println(statusesStr);
		System.out.println("[INFO] End -  Get the execution statuses ---------------------- --");
		System.out.println("");
		System.out.println("");
	}


	
}
