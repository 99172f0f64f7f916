package org.ixretia.wasp.security.ws.conf;

/**
 * Settings of WS-Security checks: clock skew and timestamp limits (seconds), certificate check,
 * fault details, the incoming validator class, and external security tokens.
 */
public interface WSSEConf {

    public Integer getClockSkew();

    public void setClockSkew(Integer value);

    public Integer getTimestampHeaderExpiration();

    public void setTimestampHeaderExpiration(Integer value);

    public Integer getTimestampHeaderMaxAge();

    public void setTimestampHeaderMaxAge(Integer value);

    public Boolean getIgnoreTimestampHeaderExpiration();

    public void setIgnoreTimestampHeaderExpiration(Boolean value);

    public Boolean getDisableCertCheck();

    public void setDisableCertCheck(Boolean value);

    public Boolean getFaultStackTrace();

    public void setFaultStackTrace(Boolean value);

    public String getValidatorClassName();

    public void setValidatorClassName(String value);

    public ExternalSecurityTokensConf getExternalSecurityTokens();

    public void setExternalSecurityTokens(ExternalSecurityTokensConf value);

    /**
     * Creates a new, empty externalSecurityTokens, not yet set on this one.
     */
    public ExternalSecurityTokensConf newExternalSecurityTokens();
}
