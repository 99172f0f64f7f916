package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap12.common.SOAP12Constants;

import javax.xml.soap.Name;

/**
 * SOAP 1.2 fault detail, named by SOAP12Constants.
 */
public class DetailImpl extends com.ixretia.saaj.soap.DetailImpl {

    protected Name getDetailName() {
        return SOAP12Constants.DETAIL;
    }
}
