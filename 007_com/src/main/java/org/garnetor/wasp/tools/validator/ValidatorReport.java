package org.garnetor.wasp.tools.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The findings of one validation: one message per problem found; none when the document
 * passed.
 */
public class ValidatorReport {

    private List messages = new ArrayList();

    /**
     * Adds a finding.
     */
    public void addMessage(String message) {
        messages.add(message);
    }

    /**
     * Returns the findings, in the order they were found.
     */
    public String[] getMessages() {
        return (String[]) messages.toArray(new String[messages.size()]);
    }

    /**
     * Returns true when nothing was found.
     */
    public boolean isValid() {
        return messages.isEmpty();
    }
}
