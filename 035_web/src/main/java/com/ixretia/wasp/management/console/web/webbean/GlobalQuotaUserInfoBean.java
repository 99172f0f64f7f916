/*
 * Web bean that shows a user's current file-system usage beside the global limits, as one Quota
 * group of read-only values. A GlobalQuota and a UserInfo must both be set through the setters
 * before initialization. If either is missing, the bean stays empty. Figures with a matching
 * global limit are shown as used/limit. The others are shown alone, with a B suffix where they are
 * sizes.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.management.services.filesystem.GlobalQuota;
import org.ixretia.wasp.management.services.filesystem.UserInfo;

/**
 * Webbean displaying global quota and user information
 *
 */

public class GlobalQuotaUserInfoBean extends WebBeanImpl {
    /**
     * Global quota to display
     */
    GlobalQuota globalQuota;

    /**
     * User information to display
     */
    UserInfo userInfo;

    /**
     * The default constructor.
     */
    public GlobalQuotaUserInfoBean(Context context) {
        super(context);
    }

    /**
     * retrieve the Global quota to display
     * @return global Quota
     */
    public GlobalQuota getGlobalQuota() {
        return this.globalQuota;
    }

    /**
     * Sets the global quota to display
     * @param globalQuota
     */
    public void setGlobalQuota(GlobalQuota globalQuota) {
        this.globalQuota = globalQuota;
    }

    /**
     * retrieve the UserInfo to display
     * @return UserInfo
     */
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Sets the UserInfo to display
     * @param userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo= userInfo;
    }

    /*
     * (non-Javadoc)
     * @see com.ixretia.web.webbean.WebBeanImpl#initializeBean(com.ixretia.web.Context, java.lang.Object)
     */
    @Override
    protected void initializeBean(Context context, Object object)
        throws InitializationException {
        // Clearing first makes a repeated initialization replace the previous group rather than
        // adding a second one.
        childList.clear();
        // The group is built only when both objects are present, even though free, upload and
        // download read only userInfo.
        if (( globalQuota != null) && ( userInfo != null)){
            Group quotaGroup = new Group(context);

            quotaGroup.setName("quotaGroup");
            quotaGroup.setCaption("Quota");
            addWebBean(quotaGroup);

            // free
            WebBeanValue freeBean = new WebBeanValue(context);

            freeBean.setCaption("free");
            freeBean.setName("free");
            // The leading empty string makes the whole expression a string concatenation from its
            // first operand, whatever the numeric type of the field.
            freeBean.setValue("" + userInfo.free + " B");
            quotaGroup.addWebBean(freeBean);

            // used
            WebBeanValue usedBean = new WebBeanValue(context);

            usedBean.setCaption("used");
            usedBean.setName("used");
            // Example: used 1024 with maxDiskUsage 4096 shows as 1024/4096 B. Files and
            // directories below use the same used/limit form but have no unit.
            usedBean.setValue(""
                              + userInfo.used + "/" + globalQuota.maxDiskUsage
                              + " B");
            quotaGroup.addWebBean(usedBean);

            // files
            WebBeanValue filesBean = new WebBeanValue(context);

            filesBean.setCaption("files");
            filesBean.setName("files");
            filesBean.setValue(""
                               + userInfo.files + "/" + globalQuota.maxFiles);
            quotaGroup.addWebBean(filesBean);

            // directories
            WebBeanValue directoriesBean = new WebBeanValue(context);

            directoriesBean.setCaption("directories");
            directoriesBean.setName("directories");
            directoriesBean.setValue("" + userInfo.directories + "/" + globalQuota.maxDirectories);
            quotaGroup.addWebBean(directoriesBean);

            // upload
            WebBeanValue uploadBean = new WebBeanValue(context);

            uploadBean.setCaption("upload");
            uploadBean.setName("upload");
            // Upload and download show only the user's figure. No global limit is paired with them
            // in this bean.
            uploadBean.setValue("" + userInfo.upload + " B");
            quotaGroup.addWebBean(uploadBean);

            // download
            WebBeanValue downloadBean = new WebBeanValue(context);

            downloadBean.setCaption("download");
            downloadBean.setName("download");
            downloadBean.setValue("" + userInfo.download + " B");
            quotaGroup.addWebBean(downloadBean);

            // maximum file length
            WebBeanValue maxFileLengthBean = new WebBeanValue(context);

            maxFileLengthBean.setCaption("maximum file length");
            maxFileLengthBean.setName("maxFileLength");
            // String.valueOf gives the same text the empty-string prefix gives in the other rows.
            // Only the limit is shown here, with no usage figure.
            maxFileLengthBean.setValue(String.valueOf(globalQuota.maxFileLength) + " B");
            quotaGroup.addWebBean(maxFileLengthBean);
        }
        // The superclass initialization runs whether or not the group was built.
        super.initializeBean(context, object);
    }
}
