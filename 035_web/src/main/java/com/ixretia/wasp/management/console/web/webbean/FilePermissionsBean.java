/*
 * Web bean that shows a permission set as one group of four true/false values, Write, Read, Create
 * and Remove, each taken from one bit of the Permissions flag. The permissions must be set through
 * setPermissions before initialization. If none are set, the bean is left without children.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.management.services.filesystem.Permissions;

/**
 * Webbean displaying the permssions
 *
 */

public class FilePermissionsBean extends WebBeanImpl {

    /**
     * Permissions to display
     */
    Permissions permissions;

    /**
     * The default constructor.
     */
    public FilePermissionsBean(Context context) {
        super(context);
    }

    /**
     * retrieve the permissions to display
     * @return permissions
     */
    public Permissions getPermissions() {
		return this.permissions;
	}

    /**
     * Sets the permissions to display
     * @param permissions
     */
    public void setPermissions(Permissions permissions) {
		this.permissions= permissions;
	}

    /*
     * (non-Javadoc)
     * @see com.ixretia.web.webbean.WebBeanImpl#initializeBean(com.ixretia.web.Context, java.lang.Object)
     */
    @Override
    protected void initializeBean(Context context, Object object)
        throws InitializationException {

        // Clearing first makes a repeated initialization rebuild the group instead of appending a
        // second copy. It also removes an earlier group once the permissions are set to null.
        childList.clear();
        if ( permissions != null ) {
            Group permissionGroup = new Group(context);

            permissionGroup.setName("permissionGroup");
            permissionGroup.setCaption("Permission");
            addWebBean(permissionGroup);

            // Permission write (flag bit 2)
            WebBeanValue writeBean = new WebBeanValue(context);

            writeBean.setCaption("Write");
            writeBean.setName("write");
            // Masking the flag with one constant and testing for > 0 yields the string true or
            // false. The three rows below repeat this with their own constant. For example, a flag
            // holding only the READ bit shows Write false, Read true, Create false and Remove
            // false.
            writeBean.setValue(String.valueOf(((Permissions.WRITE & permissions.getFlag()) > 0)));
            permissionGroup.addWebBean(writeBean);

            // Permission read (flag bit 1)
            WebBeanValue readBean = new WebBeanValue(context);

            readBean.setCaption("Read");
            readBean.setName("read");
            readBean.setValue(String.valueOf(((Permissions.READ & permissions.getFlag()) > 0)));
            permissionGroup.addWebBean(readBean);

            // Permission create (flag bit 4)
            WebBeanValue createBean = new WebBeanValue(context);

            createBean.setCaption("Create");
            createBean.setName("create");
            createBean.setValue(String.valueOf(((Permissions.CREATE & permissions.getFlag()) > 0)));
            permissionGroup.addWebBean(createBean);

            // Permission remove (flag bit 8)
            WebBeanValue removeBean = new WebBeanValue(context);

            removeBean.setCaption("Remove");
            removeBean.setName("remove");
            removeBean.setValue(String.valueOf(((Permissions.REMOVE & permissions.getFlag()) > 0)));
            permissionGroup.addWebBean(removeBean);
        }
        // The superclass initialization runs after the group has been built, or straight away when
        // there are no permissions.
        super.initializeBean(context, object);
    }
}
