/*
 * Relative paths appended to the server URL and hashed into the QSH.
 */
package com.privotor.zapiutil;

public class ZapiRestSegments
{
	public static final String EXECUTION_STATUSES = "/public/rest/api/1.0/execution/statuses";
	public static final String EXECUTION = "/public/rest/api/1.0/execution";
}
