/*
 * Sends signed requests to the Zephyr REST API. Each string-level method hashes its method and
 * path, stores that hash in the shared JwtGenerator, and generates a token. It then sends the
 * request through the Jersey client with JWT and access-key headers. The body comes back on HTTP
 * 200; any other status throws. The DTO overloads serialize with Jackson and delegate to those
 * methods.
 */
package com.privotor.zapiutil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.privotor.zapiutil.dto.TestCaseExecution;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

/**
 * Facade for making easier the Zephyr API client tasks
 */

public class ZapiClientV1
{
  /**
   * The system property zapi.serverUrl overrides the default, but it is read once, when the
   * instance is created.
   */
  private String serverUrl = System.getProperty("zapi.serverUrl", "https://prod-api.zephyr4jiracloud.com/connect");
  private String accountId;
  private String accessKey;
  private String secretKey;
  /**
   * Shared by every request. setQsh and generateJwtToken are called back to back so each token
   * carries the hash of its own request.
   */
  private JwtGenerator jwtg;
  Client client;
    
  public ZapiClientV1(String accountId,String accessKey,String secretKey) 
  {
    this.accountId = accountId;
    this.accessKey = accessKey;
    this.secretKey = secretKey;
    this.jwtg = new JwtGenerator(this.accountId, this.secretKey, this.accessKey);
    
    client = Client.create();
    // Connect timeout is 10000 ms (10 s).
    client.setConnectTimeout(10000);
  }
  
  
  public String getExecutionStatuses() throws RuntimeException
  {
    String qsh = QshGenerator.forGettingZephyrTestExecutionStatuses();
    String myJwt = jwtg.setQsh(qsh).generateJwtToken();

    String strResponse =  doGetRequest(ZapiRestSegments.EXECUTION_STATUSES,myJwt);
    
    return strResponse;
  }

  /**
   * Besides returning it, this method writes the id read from the response's execution.id into
   * testCaseData, which the update call later needs.
   */
  public String createTestCaseExecution (TestCaseExecution testCaseData) throws JsonMappingException, JsonProcessingException 
  {
    ObjectMapper mapper = new ObjectMapper();
    
    String testCaseAsJson = mapper.writeValueAsString(testCaseData);
    String jsonResult = createTestCaseExecution(testCaseAsJson);
    
    JsonNode parent = mapper.readTree(jsonResult);
    String content = parent.path("execution").path("id").asText();
    testCaseData.setTestCaseExcecutionId(content);
    
    return testCaseData.getTestCaseExcecutionId();
  }
  
  public String createTestCaseExecution(String jsonData) throws RuntimeException
  {
    String qsh = QshGenerator.forCreatingZephyrTestCaseExecution();
    String myJwt = jwtg.setQsh(qsh).generateJwtToken();

    String strResponse =  doPostRequest(ZapiRestSegments.EXECUTION,myJwt,jsonData);
    
    return strResponse;
  }

  public String updateTestCaseExecutionStatus(TestCaseExecution testCaseData) throws JsonMappingException, JsonProcessingException
  {
    ObjectMapper objectMapper = new ObjectMapper();

    String testCaseAsJson = objectMapper.writeValueAsString(testCaseData);
    // Lower-cases the serialized status key before sending. The replacement hits every occurrence
    // of the quoted key followed by a colon.
    testCaseAsJson = testCaseAsJson.replace("\"Status\":", "\"status\":");
    
    String jsonResult = updateTestCaseExecutionStatus(testCaseData.getTestCaseExcecutionId(), testCaseAsJson);
    
    return jsonResult;
  }
  
  public String updateTestCaseExecutionStatus(String testCaseExecutionId,String jsonData) throws RuntimeException
  {
    // The hashed path must match the requested path exactly, including the execution id.
    String qsh = QshGenerator.forUpdatingZephyrTestExecution(testCaseExecutionId);
    String myJwt = jwtg.setQsh(qsh).generateJwtToken();
    
    String strResponse =  doPutRequest(ZapiRestSegments.EXECUTION+"/" + testCaseExecutionId,myJwt,jsonData);
    
    return strResponse;

  }
  
  private String doPutRequest(String restRelativePath, String jwtString,String jsonData) throws RuntimeException
  {
    ClientResponse response = createWebResource(restRelativePath,jwtString)
                .accept("application/json")
                .put(ClientResponse.class,jsonData);

      return extractStringFromResponse(response);
  }
  
  /**
   * Unlike the PUT and GET helpers, no Accept header is set here.
   */
  private String doPostRequest(String restRelativePath, String jwtString,String jsonData) throws RuntimeException
  {
    ClientResponse response = createWebResource(restRelativePath,jwtString)
                .post(ClientResponse.class,jsonData);

      return extractStringFromResponse(response);
  }
  
  private String doGetRequest(String restRelativePath, String jwtString) throws RuntimeException
  {
    ClientResponse response =
    createWebResource(restRelativePath,jwtString).accept("application/json")
                                  .get(ClientResponse.class);

      return extractStringFromResponse(response);
  }


  private WebResource.Builder createWebResource(String restRelativePath, String jwtString)
  {
    WebResource webResource = client.resource(serverUrl + restRelativePath);
    
    // Every request carries the JSON content type, the JWT under the "JWT " scheme, and the access
    // key.
    return webResource.header("Content-Type", "application/json")
                 .header("Authorization", "JWT " + jwtString)
                      .header("zapiAccessKey", accessKey);
  }

  private String extractStringFromResponse(ClientResponse response)
  {
    // Any status other than 200 throws, including other 2xx codes; the body is not read, only closed.
    if (response.getStatus() != 200) {
      response.close();
      throw new RuntimeException("Failed : HTTP error code : "
          + response.getStatus());
    }

    // Reads the whole body as a string.
    return response.getEntity(String.class);
  }
}
