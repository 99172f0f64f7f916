package com.ixretia.saaj.soap;

import javax.xml.soap.DetailEntry;

/**
 * An entry of a fault's detail element; it behaves as a plain SOAP element.
 */
public class DetailEntryImpl extends SOAPElementImpl implements DetailEntry {
}
