/*
 * Parses a WS-Policy 2004/09 document through its XMLBeans type, reads and then changes the Name
 * attribute, and checks both the written text and that the changed document still validates.
 */
package org.xmlsoap.schemas.ws.x2004.x09.policy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The WS-Policy (2004/09) XMLBeans type loads its shipped type system: a policy document is
 * parsed, changed and written.
 */
public class PolicyDocumentTest {

    @Test
    public void policyIsParsedChangedAndWritten() throws Exception {
        PolicyDocument document = PolicyDocument.Factory.parse(
                "<wsp:Policy xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\" Name=\"urn:first\">"
                + "<a:Assertion xmlns:a=\"urn:assertions\"/></wsp:Policy>");
        assertEquals("urn:first", document.getPolicy().getName());
        document.getPolicy().setName("urn:second");
        String written = document.xmlText();
        assertTrue(written, written.contains("Name=\"urn:second\"") && written.contains("a:Assertion"));
        // validate() checks the document against the loaded schema, so it must accept the
        // foreign-namespace a:Assertion child.
        assertTrue(document.validate());
    }
}
