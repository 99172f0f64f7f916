package org.ixretia.wasp.security.ws.conf;

/**
 * Settings of WS-Security checks: clock skew and timestamp limits (seconds), certificate check,
 * fault details, the incoming validator class, and external security tokens.
 */
public interface WSSEConf {

    public Integer getClockSkew();

    public Integer getTimestampHeaderExpiration();

    public void setTimestampHeaderExpiration(Integer value);

    public Integer getTimestampHeaderMaxAge();

    public Boolean getIgnoreTimestampHeaderExpiration();

    public Boolean getDisableCertCheck();

    public Boolean getFaultStackTrace();

    public String getValidatorClassName();

    public ExternalSecurityTokensConf getExternalSecurityTokens();
}
