/*
 * Holds a parsed token's context, mechanism and type; toString looks tokenType up in
 * SpkmSupport.tokenTypes, so it must be a valid index.
 */
package com.garnetor.security.spkm;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.Oid;

public class SpkmParseTokenResult {
    public GSSContext context;
    public Oid mechType;
    public int tokenType;
    public String toString(){
        return "SpkmParseTokenResult["+context+","+mechType+","+SpkmSupport.tokenTypes[tokenType]+"]";
    }
}
