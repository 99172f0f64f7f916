package org.ixretia.wasp.dd;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Configuration of a deployment part: named parameters and blocks of configuration elements.
 */
public interface Configuration extends DeploymentPart {

    /**
     * One block of configuration elements with its override mode.
     */
    public interface Config {

        /**
         * Appends a configuration element.
         */
        void addElement(Element element);

        /**
         * Returns the configuration elements (org.w3c.dom.Element).
         */
        List getElements();

        /**
         * Returns the override mode of this block.
         */
        int getOverride();

        /**
         * Sets the override mode of this block.
         */
        void setOverride(int override);

    }

    /**
     * Returns the parameters, name (String) to value (String), sorted by name.
     */
    Map getParameters();

    /**
     * Adds and returns a new empty configuration block.
     */
    Config addConfig();

    /**
     * Returns the configuration blocks (Config) in declaration order.
     */
    List getConfigs();

}
