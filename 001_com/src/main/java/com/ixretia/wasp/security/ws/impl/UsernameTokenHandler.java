/*
 * Turns wsse:UsernameToken elements and configurations into UserNameToken objects. createFromXML
 * parses the element and runs the replay and age check on tokens with a nonce. createFromConf
 * resolves name and password, picks the password type, adds nonce and creation time, calls
 * finalizeCreation and only then applies a configured wsu:Id.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import org.garnetor.security.jaas.NamePasswordCredential;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.ws.UserNameToken;

import java.security.SecureRandom;
import java.util.Date;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;

/**
 * Handles wsse:UsernameToken. A token to send is made from its configuration (alias and
 * password, else the current name and password credential; PasswordText or PasswordDigest; a new
 * nonce and creation time unless noNonceAndCreated). A received token is refused when its nonce
 * was seen before or its creation time is older than the timestamp expiration.
 */
public class UsernameTokenHandler extends SecurityTokenHandlerSPI {

    private static final Category log = Category.getCategory(UsernameTokenHandler.class.getName());

    /**
     * One generator shared by all instances, supplying the 16 random bytes of each nonce.
     */
    private static final SecureRandom random = new SecureRandom();

    public String getLocalValueType() {
        return "Username";
    }

    public String getLocalElementName() {
        return "UsernameToken";
    }

    public SecurityTokenSPI createFromXML(Element constructionElement, SecurityContext securityContext) {
        UserNameToken token;
        try {
            token = new UserNameToken(constructionElement, securityContext);
        } catch (XMLSecurityException e) {
            // A token that cannot be parsed is reported as wsse:InvalidSecurityToken, unlike the
            // replay and age failure below, which is wsse:FailedAuthentication.
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", e, log);
        }
        // A token without a nonce skips this check entirely; the allowed age is the default
        // timestamp expiration widened by the default clock skew.
        if (token.getNonce() != null
            && !UserNameToken.validate(token.getNonce(), token.getCreated(), true,
                                       WSSecurityImpl.DEFAULT_TIMESTAMP_EXPIRATION + WSSecurityImpl.DEFAULT_CLOCK_SKEW)) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedAuthentication",
                "The UsernameToken's nonce was used before or the token is too old", log);
        }
        return token;
    }

    public SecurityTokenSPI createFromConf(SecurityTokenConf tokenConf, SecurityContext securityContext,
                                           boolean isExternal) {
        PropertyConf[] props = tokenConf.getProperties();
        String name = WSSecurityHelper.getPropertyValue(props, "alias");
        String password = WSSecurityHelper.getPropertyValue(props, "password");
        // With no alias, the name and the password both come from the current credentials, so a
        // configured password is not used.
        if (name == null) {
            NamePasswordCredential[] creds = (NamePasswordCredential[])
                WSSecurityHelper.getCurrentCredentials(NamePasswordCredential.class);
            if (creds.length == 0) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                    "A UsernameToken needs a name and password (alias and password, or current credentials)", log);
            }
            // When several name and password credentials are current, only the first one is used.
            name = creds[0].getName();
            password = creds[0].getPassword();
        }
        // Only the exact string PasswordText selects PT_TEXT; a missing value, or for example
        // passwordtext, gives PT_DIGEST.
        int passwordType = "PasswordText".equals(WSSecurityHelper.getPropertyValue(props, "PasswordType"))
            ? UserNameToken.PT_TEXT : UserNameToken.PT_DIGEST;
        UserNameToken token = new UserNameToken(securityContext, isExternal);
        token.setUsername(name);
        token.setPassword(password, passwordType);
        // Only the exact value true turns nonce and creation time off; TRUE or a missing property
        // keeps both.
        if (!"true".equals(WSSecurityHelper.getPropertyValue(props, "noNonceAndCreated"))) {
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            token.setNonce(nonce);
            token.setCreated(new Date(WSSecurityImpl.getUtcCalendar().getCurrentTimeInMillis()));
        }
        token.finalizeCreation();
        // The configured wsu:Id is applied only when present, and after finalizeCreation.
        if (tokenConf.getWsuId() != null) {
            token.setWsuId(tokenConf.getWsuId());
        }
        return token;
    }
}
