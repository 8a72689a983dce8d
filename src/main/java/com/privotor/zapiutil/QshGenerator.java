/*
 * Computes the query-string hash embedded in each JWT. Each helper pairs an HTTP method with the
 * exact relative path that ZapiClientV1 requests.
 */
package com.privotor.zapiutil;

import org.apache.commons.codec.digest.DigestUtils;

public class QshGenerator
{

	public static String forGettingZephyrTestExecutionStatuses( ) {
	  return calculateQshRaw("GET",ZapiRestSegments.EXECUTION_STATUSES);
	}

	public static String forCreatingZephyrTestCaseExecution() {
	  return calculateQshRaw("POST",ZapiRestSegments.EXECUTION);
	}
	
	public static String forUpdatingZephyrTestExecution(String testCaseExecutionId) {
	  return calculateQshRaw("PUT",ZapiRestSegments.EXECUTION+"/"+testCaseExecutionId);
	}
	
	public static String calculateQshRaw(String httpMethod, String zapiRelativePath){
	    // The query string after the last '&' is empty, e.g.
	    // "GET&/public/rest/api/1.0/execution/statuses&". The result is 64 lowercase hex
	    // characters.
	    String stringValueToHash =  httpMethod.toUpperCase() + "&" + zapiRelativePath + "&";
	    String sha256hex = DigestUtils.sha256Hex(stringValueToHash);
	    
	    return sha256hex;
	}
}
