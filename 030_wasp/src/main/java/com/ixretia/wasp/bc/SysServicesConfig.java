package com.ixretia.wasp.bc;

/**
 * Configuration of {@link SysServices}: the element <code>sysServicesConvertors</code> named
 * "main", with one <code>convertor</code> child per convertor class, e.g.
 * <pre>
 * &lt;sysServicesConvertors name="main"&gt;
 *   &lt;convertor className="com.ixretia.wasp.bc.IdentityConvertor"/&gt;
 * &lt;/sysServicesConvertors&gt;
 * </pre>
 * A class not on the class path is loaded from the package named by packageName
 * ("{namespace}name", system context).
 */
public interface SysServicesConfig {

    Convertor[] getConvertors();

    /**
     * One convertor class.
     */
    public interface Convertor {

        String getClassName();

        String getPackageName();
    }
}
