/*
 * Holder for an access token and its expiry, both kept as strings.
 */
package com.telvira.etaoxue.bean;

public class TokenResponse {
   public String accessToken;
   public String expiresIn;
}
