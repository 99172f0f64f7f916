/*
 * A poolable qualified XML name made of a local name, a prefix and a namespace URI. Equality and
 * hashing use only the URI and local name, so names that differ only in prefix are equal;
 * exactlySame adds the prefix check. release clears the fields and hands the instance back to the
 * pool it came from, and clone takes a fresh instance from NamePool and copies the three fields
 * into it.
 */
package com.ixretia.saaj.soap;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.pools.NamePool;

import org.ixretia.wasp.soap.WaspName;

public class NameImpl implements WaspName, PoolableObject, Cloneable {

    public String localName;
    public String prefix;
    public String uri;

    private Pool pool;

    public NameImpl() {
    }

    public NameImpl(String localName, String prefix,
            String uri) {
        this.localName = localName;
        this.prefix = prefix;
        // A null URI is stored as "", so a name built with a null URI equals one built with "";
        // the no-argument constructor still leaves uri null.
        if (uri == null) {
            uri = "";
        }
        this.uri = uri;
    }

    public String getLocalName() {
        return localName;
    }

    public String getQualifiedName() {
        // An empty prefix counts as no prefix: ("a", "", uri) gives "a" and ("a", "p", uri) gives
        // "p:a".
        if (prefix == null || prefix.length() == 0) {
            return localName;
        }
        return prefix + ":" + localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getURI() {
        return uri;
    }

    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }

        if(!(obj instanceof NameImpl)) {
            return false;
        }
        NameImpl name = (NameImpl)obj;
        return (uri == null && name.uri == null
                || uri != null && uri.equals(name.uri))
                && (localName == null && name.localName == null
                || localName != null && localName.equals(name.localName));
    }

    /**
     * Also requires equal prefixes, with two null prefixes counting as equal.
     */
    public final boolean exactlySame(NameImpl name) {
        if (!equals(name)) {
            return false;
        }

        if (prefix == null) {
            if (name.prefix == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return prefix.equals(name.prefix);
        }
    }



    /**
     * XOR of the URI and local-name hashes, using only the fields equals compares, so equal names
     * get equal hashes.
     */
    public final int hashCode() {
        int  uriHash = (uri == null) ? 0 : uri.hashCode();
        int localNameHash = (localName == null) ? 0 : localName.hashCode();

        return uriHash ^ localNameHash;

    }

    /**
     * Without a pool nothing is cleared; the pool field is nulled before handing back, so a second
     * call does nothing.
     */
    public void release() {
        if (pool != null) {
            Pool aux = pool;
            prefix = null;
            localName = null;
            uri = null;
            pool = null;
            aux.release(this);
        }
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    public Object clone() {
        NameImpl ret =
                (NameImpl) NamePool.getName();
        ret.localName = localName;
        ret.prefix = prefix;
        ret.uri = uri;
        return ret;
    }

    public String toString() {
        // Gives e.g. "{urn:x}a"; the prefix is left out.
        return '{' + uri + '}' + localName;
    }
}
