package org.garnetor.xml.security;

/**
 * A key content found inside ds:KeyValue (RSAKeyValue, DSAKeyValue).
 */
public abstract class KeyValueContent extends KeyContent {
}
