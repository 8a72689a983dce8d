/*
 * Builds HMAC-SHA256-signed JWTs for Zephyr requests. The constructor stores the credentials.
 * setQsh then sets the per-request hash and returns this, so a call can chain straight into
 * generateJwtToken.
 */
package com.privotor.zapiutil;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

public class JwtGenerator 
{  
  public String secretKey;
  public String accessKeyIssuer;
  public String accountId;
  /**
   * Left null until setQsh is called; each token uses whatever value was set last.
   */
  public String qsh;
  
  public JwtGenerator(String accountId,String secretKey,String accessKey) 
  {
    this.secretKey = secretKey;
    this.accessKeyIssuer = accessKey;
    this.accountId = accountId;
  }
  public JwtGenerator setQsh(String qshString) 
  {
    this.qsh = qshString;   
    return this;
  }

  public String generateJwtToken() {
    Algorithm algorithm = Algorithm.HMAC256(secretKey);
    long issuedAt = System.currentTimeMillis();
    
    String token = JWT.create()
         .withSubject(accountId)
            .withClaim("qsh", qsh)
            .withIssuer(accessKeyIssuer)
            .withClaim("exp", (issuedAt+2628000L))
            .withClaim("iat", issuedAt)
            .sign(algorithm);
    
    return token;
  }
}
