package com.garnetor.wasp.security.http.digest;

import com.garnetor.security.httpdigest.HttpDigestHelper;

import java.util.Map;

/**
 *Class representing WWW-Authenticate: header.
 */
public class AuthenticateStructure
{
    String realm = null;
    String domain = null;
    String nonce = null;
    String opaque = null;
    String algorithm = null;
    String qop = null;
    String peer = null;
    boolean stalePresent = false;
    boolean stale = false; //valid only if stalePresent=true

    /**
     * Default constructor.
     */
    public AuthenticateStructure()
    {
    }

    /**
     * Constructor. Parses HTTP header.
     * @param challenge Server's WWW-Authenticate: header.
     * @param peer Server's Server: header (can be <code>null</code>).
     */
    public AuthenticateStructure(String challenge,String peer)
    {
        this.peer=peer;

        Map challengeMap=HttpDigestHelper.parseAuthentication(challenge);

        if (challengeMap==null)
            throw new RuntimeException("Authentication method isn't digest.");

        realm=(String) challengeMap.get("realm");
         domain=(String) challengeMap.get("domain");
         nonce=(String) challengeMap.get("nonce");
         opaque=(String) challengeMap.get("opaque");
         algorithm=(String) challengeMap.get("algorithm");
         qop=(String) challengeMap.get("qop");

        if (challengeMap.containsKey("stale"))
        {
            stalePresent=true;
            String staleStr=(String) challengeMap.get("stale");
            if ("TRUE".equalsIgnoreCase(staleStr))
                stale=true;
        }
    }

    /**
     * Method producing string representation of this object.
     *
     * @return String representation of this object.
     */
    public String toString()
    {
        StringBuffer sb=new StringBuffer();
        String sep=null;
        sb.append("Digest");
        sep=" ";

        if (realm!=null)
        {
            sb.append(sep).append("realm=\""+realm+"\"");
            sep=", ";
        }
        if (domain!=null)
        {
            sb.append(sep).append("domain=\""+domain+"\"");
            sep=", ";
        }
        if (nonce!=null)
        {
            sb.append(sep).append("nonce=\""+nonce+"\"");
            sep=", ";
        }
        if (opaque!=null)
        {
            sb.append(sep).append("opaque=\""+opaque+"\"");
            sep=", ";
        }
        if (algorithm!=null)
        {
            sb.append(sep).append("algorithm=\""+algorithm+"\"");
            sep=", ";
        }
        if (qop!=null)
        {
            sb.append(sep).append("qop=\""+qop+"\"");
            sep=", ";
        }
        if (stalePresent)
        {
            if (stale)
                sb.append(sep).append("stale=\"TRUE\"");
            else
                sb.append(sep).append("stale=\"FALSE\"");
            sep=", ";
        }

        return sb.toString();
    }


    /**
     * Getter for realm.
     * @return The realm attribute value.
     */
    public String getRealm()
    {
        return realm;
    }

    /**
     * Getter for domain.
     * @return The domain attribute value.
     */
    public String getDomain()
    {
        return domain;
    }

    /**
     * Getter for nonce.
     * @return The nonce attribute value.
     */
    public String getNonce()
    {
        return nonce;
    }

    /**
     * Getter for opaque.
     * @return The opaque attribute value.
     */
    public String getOpaque()
    {
        return opaque;
    }

    /**
     * Getter for algorithm.
     * @return The algorithm attribute value.
     */
    public String getAlgorithm()
    {
        return algorithm;
    }

    /**
     * Getter for qop.
     * @return The qop attribute value.
     */
    public String getQop()
    {
        return qop;
    }

    /**
     * Getter for Server: HTTP header.
     * @return The Server HTTP header attribute value.
     */
    public String getPeer()
    {
        return peer;
    }
}
