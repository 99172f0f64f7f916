package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Export;

/**
 * Export of a package. It lists the exported parts, of any kind, in declaration order.
 */
public class ExportImpl extends DeploymentPartDImpl implements Export {

    /**
     * Exported parts in declaration order.
     */
    private List wholeMess = new ArrayList();

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public ExportImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public ExportImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    /**
     * Adds an exported part.
     */
    public void addIntoMess(Object object) {
        wholeMess.add(object);
    }

    /**
     * @see org.ixretia.wasp.dd.Export#getWholeMess
     */
    public List getWholeMess() {
        return wholeMess;
    }

}
