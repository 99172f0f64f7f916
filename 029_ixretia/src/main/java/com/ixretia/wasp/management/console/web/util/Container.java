/*
 * Lays out a fixed page skeleton on a form: a top group with the server chooser, a footer with
 * version and build labels, a main group, and a separate left group holding the root tree menu of
 * the main task. Groups are added to the form in that order. initMainGroup then empties the main
 * group and refills it with an inner left group, a path navigator and a description group. Tasks
 * reach these through the getters; getLeftGroup returns the inner group, not mainLeftGroup, though
 * both are named leftGroup.
 */
package com.ixretia.wasp.management.console.web.util;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.webbean.ChooseServerBean;
import com.ixretia.web.Context;
import com.ixretia.web.WebException;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.PathNavigator;
import com.ixretia.web.webbean.TreeItem;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.Version;

/**
 * A container which makes like a structure of a page.
 */


public class Container {

    protected static Category cat = Category.getCategory(Container.class.getName());

    private Group topGroup;
    private Group leftGroup;
    private Group mainGroup;

    public static String TAB_NAME = "topMenu";
    public static final String GLOBAL_TABBED_BOX_MENU = "GLOBAL_TABBED_BOX_MENU";  // main menu
    private Group mainLeftGroup;  // the left part of main task

    /** creates new header to form */
    public Container(Form form) throws WebException {

        Context context=form.getContext();

        topGroup = new Group(form.getContext());
        topGroup.setName("topGroup");
        form.addWebBean(topGroup);

        ChooseServerBean chooseServerBean = new ChooseServerBean(context);
        chooseServerBean.setName("chooseServerGroup");
        topGroup.addWebBean(chooseServerBean);


        // --- footer group -----------------  

        Group footerGroup = new Group(context);
        footerGroup.setName("footerGroup");
        form.addWebBean(footerGroup);
        WebBeanValue version=new WebBeanValue(context);
        version.setName("waspVersion");
        // Read at runtime, unlike the build label below, which is a fixed literal.
        version.setValue(Version.getVersion());
        footerGroup.addWebBean(version);

        WebBeanValue build=new WebBeanValue(context);
        build.setName("waspBuild");
        build.setValue("SSJ-6.6-20090827-1616");
        footerGroup.addWebBean(build);

        // --- end of footer group -----------------

        
        mainGroup = new Group(form.getContext());
        mainGroup.setName("mainGroup");
        form.addWebBean(mainGroup);

        mainLeftGroup=new Group(context);
        mainLeftGroup.setName("leftGroup");
        form.addWebBean(mainLeftGroup);
        // The cast fails if the configurator holds a different configuration type.
        Configuration conf=((Configuration) context.getWebConfigurator().getConfiguration());
        String mainTaskId=conf.getWebFramework().getTaskDispatcher().getMainTaskId();
        // The tree menu is rooted at the main task id the dispatcher reports.
        TreeItem treeBean =new TreeItem(context,"mainTreeMenu","TREE_MainTask",mainTaskId, 0);
        treeBean.setRoot(true);
        mainLeftGroup.addWebBean(treeBean);

        // Called last, once the main group is attached to the form.
        initMainGroup(mainGroup);
    }

    /** resets the main group to initial state */
    private void initMainGroup(Group mainGroup) {
        // Clearing first removes any beans tasks added, so a later call returns the group to the
        // state the constructor left.
        mainGroup.getChildList().clear();

        Context context=mainGroup.getContext();
        // A new group replaces leftGroup on each call, so a reference taken earlier from
        // getLeftGroup points to a group no longer in mainGroup.
        leftGroup = new Group(context);
        leftGroup.setName("leftGroup");
        mainGroup.addWebBean(leftGroup);

        PathNavigator pn = new PathNavigator(mainGroup.getContext());
        mainGroup.addWebBean(pn);

        Group taskDescriptionGroup = new Group(mainGroup.getContext());
        taskDescriptionGroup.setName("descriptionTaskGroup");
        mainGroup.addWebBean(taskDescriptionGroup);        
    }

    public Group getTopGroup() {
        return topGroup;
    }

    /**
     * This is the group inside mainGroup, not mainLeftGroup.
     */
    public Group getLeftGroup() {
        return leftGroup;
    }

    public Group getMainGroup() {
        return mainGroup;
    }

    public Group getMainLeftGroup() {
        return mainLeftGroup;
    }

    /**
     * Only replaces the field; the group added to the form in the constructor stays on the form.
     */
    public void setMainLeftGroup(Group mainLeftGroup) {
        this.mainLeftGroup = mainLeftGroup;
    }
}
