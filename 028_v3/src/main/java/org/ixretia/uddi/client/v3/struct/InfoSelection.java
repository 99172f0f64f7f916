package org.ixretia.uddi.client.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;

/**
 * Which entities get_registeredInfo lists: all of them, only the hidden (deleted) tModels or only
 * the visible ones.
 */
public final class InfoSelection implements Serializable {

    public static final InfoSelection all = new InfoSelection("all");
    public static final InfoSelection hidden = new InfoSelection("hidden");
    public static final InfoSelection visible = new InfoSelection("visible");

    private final String value;

    private InfoSelection(String value) {
        this.value = value;
    }

    /**
     * @return the value as written in XML
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value all, hidden or visible
     * @return the selection of that value
     * @throws InvalidParameterException for any other value
     */
    public static InfoSelection fromValue(String value) throws InvalidParameterException {
        if (all.value.equals(value)) {
            return all;
        }
        if (hidden.value.equals(value)) {
            return hidden;
        }
        if (visible.value.equals(value)) {
            return visible;
        }
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"InfoSelection", value}));
    }

    public boolean equals(Object other) {
        return other instanceof InfoSelection && value.equals(((InfoSelection) other).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
