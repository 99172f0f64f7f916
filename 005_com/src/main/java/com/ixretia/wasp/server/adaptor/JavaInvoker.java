package com.ixretia.wasp.server.adaptor;

import java.util.ArrayList;
import java.util.List;

import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;

/**
 * Helpers for calling Java methods that implement WSDL operations.
 */
public class JavaInvoker {
    private JavaInvoker() {
    }

    /**
     * Orders the parts of an operation like the parameters of the Java method: entry i of the
     * result is the part of parameter i. Attachment parts go to the attachment parameters and
     * the other parts to the other parameters, each keeping the order of the operation. When the
     * parts do not fit the parameters that way, the parts are returned in their own order.
     *
     * @param methodInfo the operation
     * @param paramTypes the parameter types of the Java method
     * @return the parts in parameter order
     */
    public static SOAPMethodInfo.PartInfo[] reorderPartInfoStatic(SOAPMethodInfo methodInfo, Class[] paramTypes) {
        SOAPMethodInfo.PartInfo[] parts = methodInfo.parts;
        if (parts == null || paramTypes == null || parts.length != paramTypes.length) {
            return parts;
        }
        List attachmentParts = new ArrayList();
        List otherParts = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isAttachment) {
                attachmentParts.add(parts[i]);
            } else {
                otherParts.add(parts[i]);
            }
        }
        SOAPMethodInfo.PartInfo[] result = new SOAPMethodInfo.PartInfo[parts.length];
        int nextAttachment = 0;
        int nextOther = 0;
        for (int i = 0; i < paramTypes.length; i++) {
            if (MessageAttachment.class.isAssignableFrom(paramTypes[i])
                    && nextAttachment < attachmentParts.size()) {
                result[i] = (SOAPMethodInfo.PartInfo) attachmentParts.get(nextAttachment++);
            } else if (nextOther < otherParts.size()) {
                result[i] = (SOAPMethodInfo.PartInfo) otherParts.get(nextOther++);
            } else {
                return parts;
            }
        }
        return result;
    }
}
