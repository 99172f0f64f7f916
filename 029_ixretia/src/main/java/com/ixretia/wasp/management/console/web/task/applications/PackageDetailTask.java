/*
 * The detail page for one deployed package. The package comes from the request, or failing that
 * from the local session, and is stored back so a later visit without the parameter shows it
 * again. It is matched against all packages of the server to get its PackageInfo. That info feeds
 * the info bean and the migrate control's parameter before the base processPage finishes the page.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.ixretia.wasp.management.console.web.util.ServiceAdministrationHelper;
import com.ixretia.wasp.management.console.web.webbean.PackageInfoBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;

import org.ixretia.wasp.admin.Package;
import org.ixretia.wasp.admin.PackageInfo;

/**
 * A deployed package (packageObject) with a control that migrates it to another server.
 */
public class PackageDetailTask extends ApplicationsTask {

    public static final String ID = "applications.PackageDetailTask";

    public void processPage() throws WebException {
        Package pckg = (Package) request.getParameterAsObject(PACKAGE_OBJECT);
        if (pckg == null) {
            pckg = (Package) localSession.getValue(PACKAGE_OBJECT);
        }
        localSession.putValue(PACKAGE_OBJECT, pckg);
        PackageInfo info = null;
        PackageInfo[] all = ServiceAdministrationHelper.getAllPackages(context);
        // The loop has no break, so if several entries match, the last one is used. A null array
        // or no match leaves info null, and the page fails with WebException.
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].pckg != null && all[i].pckg.equals(pckg)) {
                info = all[i];
            }
        }
        if (info == null) {
            throw new WebException("Unknown package " + pckg);
        }
        PackageInfoBean bean = new PackageInfoBean(context);
        bean.setName("packageInfo");
        bean.setPackageInfo(info);
        container.getMainGroup().addWebBean(bean);
        Control migrate = new Control(context);
        migrate.setName("migrate");
        migrate.setLabel("AT_Migrate");
        migrate.setTargetTaskId(MigratePackageTask.ID);
        migrate.addParameter(MigratePackageTask.PACKAGE_INFO_OBJECT, info);
        container.getMainGroup().addWebBean(migrate);
        super.processPage();
    }
}
