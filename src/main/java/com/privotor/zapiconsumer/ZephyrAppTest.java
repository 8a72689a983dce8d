/*
 * Reports one test result from command-line arguments. main first calls ReadArguments, which fills
 * the static fields. It then creates an unexecuted test execution through ZephyrClient and updates
 * it to pass or fail with the given message. The static fields are shared between ReadArguments
 * and main, so ReadArguments must run before any of them is read.
 */
package com.privotor.zapiconsumer;

import com.privotor.zapiutil.ZapiClientV1;
import com.privotor.zapiutil.dto.Status;
import com.privotor.zapiutil.dto.TestCaseExecution;

import java.io.IOException;

public class ZephyrAppTest {

	private static final String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
	private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Set only by ReadArguments and null until it succeeds.
	 */
	private static Integer	projectId;
	private static Integer	issueId;
	private static Integer	versionId;
	private static String	cycleId;
	private static String	testStatus;
	private static String	testMessage;
	
	
	public static void main(String[] args) throws IOException {
		try {
			if (ReadArguments(args)) {
				ZapiClientV1 zcv1 = new ZapiClientV1(ACCOUNT_ID,ACCESS_KEY,SECRET_KEY);
				
				TestCaseExecution executionDto = ZephyrClient.createTestCaseExecution(zcv1,projectId,issueId,versionId,cycleId);
				
				// "OK" marks the execution as passed, anything else as failed
				if (testStatus.equals("OK")) {
					ZephyrClient.updateTestExecutionStatus(zcv1,executionDto,Status.getPassStatus(),testMessage);
				} else {
					ZephyrClient.updateTestExecutionStatus(zcv1,executionDto,Status.getFailStatus(),testMessage);
				}
			}
		} finally {
			System.out.println("");
			System.out.println("BYE!");
		}
	}

	/**
	 * A non-integer argument ends the process with status 1 instead of returning. So -1 comes back
	 * only when the argument itself is "-1".
	 */
	private static Integer GetIntValueOf(String strArg) {
		Integer intVal = -1;
		try {
			intVal = Integer.parseInt(strArg);
		} catch (NumberFormatException e) {
			System.err.println("Argument" + strArg + " must be an integer.");
			System.exit(1);
		}

		return intVal;
	}

	private static boolean ReadArguments(String[] args) {

		// Fewer than six arguments prints usage and skips all requests. Arguments beyond the sixth
		// are ignored.
		if (args.length >= 6) {

			projectId	= GetIntValueOf(args[0]);
			issueId		= GetIntValueOf(args[1]);
			versionId	= GetIntValueOf(args[2]);
			cycleId		= args[3];
			// Upper-casing lets "ok" or "Ok" count as a pass in main.
			testStatus	= args[4].toUpperCase();
			testMessage = args[5];
 
			// An explicit -1 for any numeric id makes main skip the requests, for example "10000
			// -1 10001 ...".
			if (projectId == -1 || issueId == -1 || versionId == -1)
				return false;
			else
				return true;
		} else {
			System.out.println("No arguments provided, use:");
			System.out.println("");
			System.out.println("java -jar zapi_client.jar projectId issueId versionId cycleId testStatus testMessage");
			System.out.println("");
			System.out.println("Example of Ok test:");
			System.out.println("   10000 10007 10001 \"-1\" \"OK\" \"Passed\"");
			System.out.println("Example of Failed test:");
			System.out.println("   10000 10007 10001 \"-1\" \"ERROR\" \"This is the error reason\"");
			System.out.println("");

			return false;
		}

	}

}
