package com.ixretia.saaj.soap.common;

import com.ixretia.saaj.soap.ParseException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;

/**
 * A node of the SOAP tree that builds itself, and its children, from a tokenizer.
 */
public interface IParsingNode {

    /**
     * Reads this node from the tokenizer. thisElement is the start token of the node, dps the
     * prefixes declared for it; with lazy set, the children are read only when asked for.
     */
    public void parse(Tokenizer tokenizer, Token thisElement, boolean lazy, DeclaredPrefixesStack dps)
            throws ParseException;

    /**
     * Returns a new child element, of the kind this node holds, for the given name.
     */
    public SOAPElement getSOAPElement(Name name);
}
