package com.ixretia.wasp.management.console.web.task.serverpreferences;

import com.garnetor.debug.Category;
import com.garnetor.util.xml.DOMWriter;
import com.ixretia.wasp.management.console.web.task.serverpreferences.wrappers.SecurityProvidersWrapper;
import com.ixretia.wasp.management.console.web.task.serverpreferences.wrappers.WrappedSecurityProviders;
import com.ixretia.wasp.management.console.web.webbean.ContextHelpBean;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;
import com.ixretia.wasp.mgmt.preferences.security.SecurityProviders;
import com.ixretia.web.Context;
import com.ixretia.web.WebException;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.ErrorBean;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.DataType;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * JavaBean to WebBean reflection of one server preference.
 *
 * The preference is loaded from the admin service, converted to a bean and shown
 * as a tree of web beans. Changes made in the web beans are written back to the bean
 * by <code>doSync()</code> and sent to the admin service by <code>do_apply()</code>.
 *
 * The WebBeanReflection can be either Read only or fully editable.
 */
public class SPReflectionWebBean extends Group implements Serializable {
    protected static Category cat= Category.getCategory(SPReflectionWebBean.class.getName());
    /**     read-write flag     */
    protected boolean RW;
    /**     reflectedObject,can be primitive type DataType,complex bean or array          */
    protected Object reflectedObject;
    /**     read-only initialized flag     */
    protected boolean ROinitialized;
    /**     flag signaling chges before commit */
    protected boolean isDirty;
    /**     metadata from the admin WS     */
    protected PrefsMetadata prefsmetadata;
    /**     value in the metadata     */
    protected String ifaceName;
    /** wrapper  */
    protected Object wrapper;

    AdminService adminService;
    /**
     * Map of: <bean name> -> &lt;WebBean or WebBeanValue&gt;
     */
    protected Map name2wb;

    /**     constant will skip 'external' prefix : "Transport", not from original DOM      */
    protected static final String TRANSPORTPREFIX="Transport";
    protected static final String SECURITYPREFIX="Security";

    /**
     * actions
     */
    public static final String ACT_APPLY="ACT_APPLY";
    public static final String ACT_REFRESH="ACT_REFRESH";
    public static final String ACT_ADDITEM="ACT_ADDITEM";
    public static final String ACT_DELITEM="ACT_DELITEM";
    public static final String ACT_CREATEINSTANCE="ACT_CREATEINSTANCE";
    public static final String ACT_REMOVEINSTANCE="ACT_REMOVEINSTANCE";

    ServiceEndpoint serviceEndoint;
    

    /**
     * Creates the bean for preferences of the given service endpoint.
     */
    public SPReflectionWebBean(Context context,PrefsMetadata prefsmetadata,boolean RW,
            ServiceEndpoint serviceEndoint,AdminService adminService)
            throws AdminServiceException,ConfigurationException,IntrospectionException {
        // The delegated constructor takes the admin service from the context; the assignment below then
        // replaces it with the one passed in.
        this(context,prefsmetadata,RW);
        this.serviceEndoint=serviceEndoint;
        this.adminService=adminService;
    }

    /**
     * Creates the bean for the preference described by the metadata.
     */
    public SPReflectionWebBean(Context context,PrefsMetadata prefsmetadata,boolean RW )
        throws AdminServiceException,ConfigurationException,IntrospectionException {
        super(context);
        this.prefsmetadata=prefsmetadata;
        this.RW=RW;
        ROinitialized=false;
        name2wb=null;
        isDirty=false;
        // The four-argument constructor overwrites this value after this constructor returns.
        this.adminService=ServerPreferencesMainTask.getAdminService(context);

        setName(prefsmetadata.name);
        ifaceName=prefsmetadata.configurationIface;
        // SecurityProviders is shown through its wrapper, so resources are looked up under the
        // wrapper interface name, the same name do_refresh sets.
        if (prefsmetadata.name.equals("SecurityProviders"))
            ifaceName=WrappedSecurityProviders.class.getName();

        // Simple name after the last dot, e.g. "a.b.FooConfig" gives "FooConfig". A name with no
        // dot is kept whole, since lastIndexOf gives -1 and -1+1 is 0.
        String resPrefix=ifaceName.substring(ifaceName.lastIndexOf(".")+1);
        String tabname= SPReflectionHelper.getResourceWithDefault(this,ServerPreferencesMainTask.ID,resPrefix,"_C");
        // Without a tab resource the caption is the preference name with a leading "Transport" or
        // "Security" cut off, e.g. "TransportHttp" becomes "Http".
        if ((tabname==null) || (tabname.equals("")))
            if (prefsmetadata.name.startsWith(TRANSPORTPREFIX))
                setCaption(prefsmetadata.name.substring(TRANSPORTPREFIX.length()));
            else if (prefsmetadata.name.startsWith(SECURITYPREFIX)) {
                setCaption(prefsmetadata.name.substring(SECURITYPREFIX.length()));
            }
            else
                setCaption(prefsmetadata.name);
        else
            setCaption(tabname);
    }

    protected void initializeBean(Context context,Object data) throws InitializationException{
      // The given data is not passed on; children come from the reflected object in preInitialize.
      super.initializeBean(context,null);
    }



    /**
     * Synchronizes changed children with related internal bean data field.
     *
     * @throws IntrospectionException Thrown if introspection or backward update fails.
     */
    public void doSync() throws IntrospectionException,InitializationException {
        // The preference is loaded on the first sync. Any load error reaches the caller as an
        // InitializationException.
        if (!ROinitialized) {
            try {
                do_refresh();
                ROinitialized=true;
            } catch (Exception e) {
                throw new InitializationException(e.getMessage(),e);
            }
        }
        // Called for its side effects: it folds child changes into the dirty flag and marks the
        // caption. The return value is not needed.
        isDirty();      //should process all properties update to current buffer
        sync();
    }

        /**
         * Rebuilds all children on every call. Any exception, including the
         * InitializationException thrown below, ends in an ErrorBean that replaces the children.
         */
        public void preInitialize() {
            try {
        		setContextHelp();
	            if (!ROinitialized) {
	                try {
	                    do_refresh();
	                    // do_refresh throws load failures, so this flag is set only after a
	                    // successful load.
	                    ROinitialized=true;
	                } catch (Exception e) {
	                    throw new InitializationException(e.getMessage(),e);
	                }
	            }
	
	            String resPrefix=ifaceName.substring(ifaceName.lastIndexOf(".")+1);
	            // With no reflected object only the description bean from cleanWebChildren
	            // remains.
	            if (reflectedObject!=null) {
	                // Clearing first keeps repeated calls from adding the same children twice.
	                cleanWebChildren();
	                try {
	                    Iterator names=Arrays.asList(SPReflectionHelper.getAllNames(reflectedObject,RW,this,resPrefix)).iterator();
	                    name2wb=parseBean(names,this);
	                } catch (IntrospectionException e) {
	                    //ignored, the bean stays without reflected children
	                }
	                if (RW) {       //controls: [apply] button
	                        Control apply = new Control(context);
	                        apply.setName(resPrefix+"._apply");
	                        apply.setLabel("Apply Changes");
	                        apply.setActionName(ACT_APPLY);
	                        // The target parameter carries the preference name, so the action can
	                        // be routed back to this bean.
	                        apply.addParameter("target",prefsmetadata.name);
	                        addWebBean(apply);
	                }
	            }

            } catch (Exception e) {
                cleanWebChildren();
                ErrorBean error=new ErrorBean(context);
                error.setException(e);
                addWebBean(error);
            }

    }
    
    
    /**
     * Synchronize data of all children with reflected object.
     *
     * @throws IntrospectionException Thrown if introspection of <code>reflectedObject</code> fails.
     */
    protected void sync() throws IntrospectionException {
        // name2wb holds only writable value beans (see parseBean), so read-only items are never
        // written back.
        if (name2wb!=null) {
            Iterator it=name2wb.keySet().iterator();
            while (it.hasNext()) {
                String name=(String)it.next();

                WebBean wb=(WebBean)name2wb.get(name);
                if (wb.isChanged() && wb instanceof WebBeanValue) {
                    // The web value is converted to the property type through its string form.
                    // Strings pass unchanged, and any other type raises RuntimeWrappedException.
                    // Integer.valueOf and Long.valueOf throw on non-numeric text. Boolean.valueOf
                    // gives false for anything but "true", ignoring case. A null value skips
                    // conversion and is set as null.
                    Object val=wb.getDataType().webToObject(((WebBeanValue)wb).getValue());
                    Class type=SPReflectionHelper.getType(reflectedObject,name);
                    if (val!=null)
                        if (type.equals(Integer.class)||type.equals(Integer.TYPE)) val=Integer.valueOf(val.toString());
                        else
                        if (type.equals(Long.class)||type.equals(Long.TYPE)) val=Long.valueOf(val.toString());
                        else
                        if (type.equals(Boolean.class)||type.equals(Boolean.TYPE)) val=Boolean.valueOf(val.toString());
                        else
                        if (type.equals(String.class));         //String is immutable instance (should not process)
                        else
                         throw new RuntimeWrappedException("unknown type "+type+" of "+name);
                    SPReflectionHelper.set(reflectedObject,name,val);

                }
            }
        }
    }

    /**
     * Updates the dirty flag from changes of the children and marks the caption with "*" when dirty.
     *
     * @return True if the object was changed or one of the children was changed.
     */
    public boolean isDirty() {
        // The flag is sticky: changes are ORed in, and only setDirty(false) clears it.
        isDirty|=isChanged();
        String cap=getCaption();
        // Any "*" is stripped before it is re-added, so repeated calls give "*Http", never
        // "**Http".
        if (cap.startsWith("*")) cap=cap.substring(1);
        if (isDirty) cap="*"+cap;
        setCaption(cap);
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        // Clearing can be undone at once, because isDirty() ORs in isChanged() again.
        isDirty=dirty;
        isDirty();
    }

    /**
     * Processes requests for new instance in reflected ref. data.
     * Calls <tt>createInstance</tt> to refresh internal data.
     * @param where The name identifies instance creation target.
     * @throws IntrospectionException Thrown on introspection errors.
     */
    public void do_createInstance(String where)  throws IntrospectionException {
        // Only the reflected object changes here. The children are rebuilt by the next
        // preInitialize.
        SPReflectionHelper.createInstance(reflectedObject,where);
        setDirty(true);
    }

    /**
     * Processes requests for instance removal in reflected ref. data.
     * Calls <tt>removeInstance</tt> to refresh internal data.
     * @param where The name identifies instance removal target.
     * @throws IntrospectionException Thrown on introspection errors.
     */
    public void do_removeInstance(String where)  throws IntrospectionException {
        SPReflectionHelper.removeInstance(reflectedObject,where);
        setDirty(true);
    }


    /**
     * Core action processing - apply - calls admin service to apply changes
     */
    public void do_apply() throws IntrospectionException,ConfigurationException,AdminServiceException {
        // Without an endpoint the global preference is written, otherwise the endpoint one.
        // wrapper is set only for SecurityProviders (see do_refresh), so the unwrapped
        // SecurityProviders object is what gets sent.
        if (serviceEndoint==null){
             if (wrapper==null) PreferencesHelper.setPreferences(adminService,reflectedObject);
             else if (prefsmetadata.name.equals("SecurityProviders"))
                    PreferencesHelper.setPreferences( adminService,((SecurityProvidersWrapper)wrapper).getSecurityProviders());
                  else
                   throw new AdminServiceException("inconsistency in wrapper");
        }else {
            if (wrapper==null) PreferencesHelper.setEndpointPreferences(adminService,reflectedObject,serviceEndoint);
            else if (prefsmetadata.name.equals("SecurityProviders"))
                PreferencesHelper.setEndpointPreferences(adminService,
                    ((SecurityProvidersWrapper)wrapper).getSecurityProviders(),serviceEndoint);
                else
                    throw new AdminServiceException("inconsistency in wrapper");
        }
        // Reloads the stored state, clears the children and resets the dirty flag.
        do_refresh();
    }

    /**
     * Reloads the preference from the admin service into the reflected object
     * and clears the web children.
     */
    public void do_refresh() throws ConfigurationException,AdminServiceException,IntrospectionException {
        // On any failure the error is logged, the children are cleared and the error is thrown on.
        // reflectedObject, wrapper and the dirty flag keep their previous values.
        Element prefDOM=null;
        try {
            if (serviceEndoint==null)
                prefDOM=adminService.getPreferences(prefsmetadata);
            else
                prefDOM=adminService.getEndpointPreferences(prefsmetadata,serviceEndoint);

            cat.debug("pref name="+prefsmetadata.name+":iface="+prefsmetadata.configurationIface+":type="+prefsmetadata.type+":typeSpec="+prefsmetadata.typeSpecific);
            // The DOM is serialized for this call whatever the debug level.
            cat.debug(DOMWriter.serialize(prefDOM,true));

            reflectedObject=PreferencesHelper.DOM2Bean(prefDOM,prefsmetadata,ServerPreferencesMainTask.getPreferenceIface(prefsmetadata));
            // ifaceName and wrapper are reset before the SecurityProviders check, so a reload
            // never keeps a stale wrapper.
            ifaceName=prefsmetadata.configurationIface;
            wrapper=null;
            if (prefsmetadata.name.equals("SecurityProviders")) {
                wrapper=new SecurityProvidersWrapper((SecurityProviders)reflectedObject);
                // From here on reflectedObject is the wrapped view. The original stays reachable
                // through wrapper for do_apply.
                reflectedObject=((SecurityProvidersWrapper)wrapper).get();
                ifaceName=WrappedSecurityProviders.class.getName();
            }
        }
        catch (Exception e){
            cat.error(e.toString(),e);
            cleanWebChildren();
            if (e instanceof ConfigurationException) throw (ConfigurationException)e;
            if (e instanceof AdminServiceException) throw (AdminServiceException)e;
            if (e instanceof IntrospectionException) throw (IntrospectionException)e;
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            throw new AdminServiceException(e.toString());
        }
        cleanWebChildren();
        setDirty(false);
    }

    /**
     * Recognizes id of action from input parameters and call the corresponding method.
     * @param actionName ACT_APPLY, ACT_ADDITEM, ACT_DELITEM, ACT_CREATEINSTANCE or ACT_REMOVEINSTANCE
     * @param targetName name of the item the action works on
     * @return true if the action was processed
     * @throws IntrospectionException Thrown on introspection errors.
     */
    public boolean processAction(String actionName, String targetName)
        throws IntrospectionException,AdminServiceException,ConfigurationException {
        // ACT_REFRESH and unknown names return false and change nothing.
        if (ACT_APPLY.equals(actionName))
            do_apply();
        else if (ACT_ADDITEM.equals(actionName)) do_addItem(targetName);
        else if (ACT_DELITEM.equals(actionName)) do_delItem(targetName);
        else if (ACT_CREATEINSTANCE.equals(actionName)) do_createInstance(targetName);
        else if (ACT_REMOVEINSTANCE.equals(actionName)) do_removeInstance(targetName);
        else return false;      //do not process it
        return true;
    }

    /**
     * Processes requests for new items of list (of reflected data).
     * Calls <tt>addItem</tt> to refresh internal data.
     * @param where The name identifies list to update.
     * @throws IntrospectionException Thrown on introspection errors.
     */
    public void do_addItem(String where) throws IntrospectionException {
        // Only the reflected object changes. The view is rebuilt by the next preInitialize.
        SPReflectionHelper.addItem(reflectedObject,where);
        setDirty(true);
    }

    /**
     * Processes requests to delete items from list (of reflected data).
     * Calls <tt>delItem</tt> to refresh internal data.
     * @param what The name identifies item to delete.
     * @throws IntrospectionException Thrown on introspection errors.
     */
    public void do_delItem(String what) throws IntrospectionException {
        SPReflectionHelper.delItem(reflectedObject,what);
        setDirty(true);
    }


    /**
     * Builds web beans for the named items of the reflected object.
     *
     * Arrays become groups with an "Add item" control and header values, primitive
     * values become inputs (or a password change control), other beans become groups
     * with optional create/remove instance controls. Items of arrays get a "Del item" control.
     *
     * @param names iterator over <tt>SPReflectionHelper.NamedItem</tt> entries
     * @param wbparent main parent for adding new items
     * @return Map of: "&lt;bean name&gt;" -> WebBeanValue of writable values
     */
    public Map parseBean(Iterator names,WebBean wbparent) {
        // wbctxs maps an item name to the group built for it, so children attach to their parent's
        // group. A parent that is hidden, failed or not yet seen leaves its children on wbparent,
        // so parents must come before their children in the iterator.
        Map wbctxs=new HashMap();       //wbctx for each object
        Map name2wb=new HashMap();      //--//-- for WebBeanValue (value related only)

        while (names.hasNext()) {
            SPReflectionHelper.NamedItem item=(SPReflectionHelper.NamedItem)names.next();
            String name=item.name;
            String resname=item.resName;
            String pname=SPReflectionHelper.getParentName(name);
            if (!item.hidden) {
              cat.debug(item.resName+" ("+item.name+")");
              WebBean wbctx=(WebBean)wbctxs.get(pname);
              if (wbctx==null) wbctx=wbparent;
              try {
                Object obj=SPReflectionHelper.get(reflectedObject,name);      //access ctx object
                Class objtype=SPReflectionHelper.getType(reflectedObject,name);

                //parent type has to use isArray if exists
                Class pobjtype=null;
                if (pname!=null) pobjtype=SPReflectionHelper.getType(reflectedObject,pname);

                if (objtype.isArray()) {        // objtype==array
                    // A null array is treated as empty, so the group, the add control and the
                    // header still appear.
                    if (obj==null) obj=Array.newInstance(objtype.getComponentType(),0);  //no restriction ->0

                    Group agrp=new Group(context);
                    wbctx.addWebBean(agrp);
                    agrp.setName(resname);
                    agrp.setCaption(SPReflectionHelper.getLocalName(resname));
                    wbctxs.put(name,agrp);

                    Control additem = new Control(context);
                    additem.setName(resname+"._additem");
                    additem.setLabel("Add item");
                    additem.setActionName(ACT_ADDITEM);
                    additem.addParameter("target",prefsmetadata.name);
                    additem.addParameter("targetname",name);
                    // The add control is still shown for read-only arrays, only disabled.
                    additem.setDisabled(!item.rw);
                    agrp.addWebBean(additem);
                    // Header values use the "_header" names of the array items; hidden ones are
                    // left out.
                    SPReflectionHelper.NamedItem[] nis=SPReflectionHelper.getArrayItemNames(obj,"_header",this,resname);
                    cat.debug("array item names:");
                    for (int i=0;i<nis.length;i++) {
                        if (!nis[i].hidden) {
                        WebBeanValue wbv=new WebBeanValue(context);
                        wbv.setName(nis[i].resName);
                        wbv.setValue(nis[i].name);
                        agrp.addWebBean(wbv);
                        }
                    }
                }
                else if (SPReflectionHelper.isPrimitive(objtype)) {
                    // itype selects the display data type, the JavaScript checkers and the
                    // password case.
                    String itype=SPDataTypes.getDataType(this,resname,objtype); //key for data type lookup
                    WebBean grp=wbctx;
                    // Each primitive array element gets its own group, so its delete control sits
                    // next to its value.
                    if (pobjtype.isArray()) {        //array item gets its own group
                        grp=new Group(context);
                        grp.setName(resname);
                        grp.setCaption(SPReflectionHelper.getLocalName(resname));
                        wbctx.addWebBean(grp);
                        wbctxs.put(name,grp);
                    }

                    // A password value is never put into a web bean. The control starts
                    // ActionChangePassword, which is expected to use changePassword with the old
                    // password.
                    if ("password".equals(itype)) {
                        //use application provided Control
                        Control cnt=new Control(context);
                        cnt.setName(resname);
                        cnt.setLabel(SPReflectionHelper.getLocalName(resname));
                        cnt.setActionName("ActionChangePassword");
                        cnt.addParameter("targetSPBean",prefsmetadata.name);
                        cnt.addParameter("targetPassword",name);
                        grp.addWebBean(cnt);

                    } else {
                    WebBeanValue input=null;
                    DataType dt=SPDataTypes.getWebBeanDataType(itype);

                    if (item.rw) {
                        // A writable boolean is a SelectOne with the single value "true", shown as
                        // a checkbox.
                        if ("flag".equals(itype)) {
                            //boolean is presented as SelectOne with single item: "true" checked/unchecked
                            input=new SelectOne(context);
                            ((SelectOne)input).setValues(new String[]{"true"});
                        } else if (item.list!=null) {
                            input=new SelectOne(context);
                            // Allowed values are converted with the item data type and used as
                            // both values and labels.
                            String[] list=new String[item.list.length];
                            for(int j=0;j<list.length;j++)
                                list[j]=dt.objectToWeb(item.list[j]);
                            ((SelectOne)input).setValues(list);
                            ((SelectOne)input).setLabels(list);
                        } else {
                            input=new Input(context);
                        }
                    } else {
                        // Read-only values get a plain WebBeanValue with no checkers, and they are
                        // not put into name2wb.
                        input=new WebBeanValue(context);
                    }
                    input.setName(resname);
                    input.setCaption(SPReflectionHelper.getLocalName(resname));
                    // Must be set before setValue below, which formats the value with this data type.
                    input.setDataType(dt);        //right datatype required for validation
                    String[] checkers = SPDataTypes.getCheckers(itype);
                    if (item.rw) {
                        for(int i=0;i<checkers.length;i++)
                            context.getPage().addGlobalJavaScriptChecker(input, checkers[i]);
                    }

                    input.setValue(input.getDataType().objectToWeb(obj));
                    grp.addWebBean(input);
                    // Only writable inputs go into the map that sync() walks.
                    if (item.rw) name2wb.put(name,input);
                    }
                    if (pobjtype.isArray()) {        //have delete item button if not RO
                        if (item.rw) {
                            Control delitem = new Control(context);
                            delitem.setName(resname+"._delitem");
                            delitem.setLabel("Del item");
                            delitem.setActionName(ACT_DELITEM);
                            delitem.addParameter("target",prefsmetadata.name);
                            delitem.addParameter("targetname",name);
                            grp.addWebBean(delitem);
                        }
                    }
                } else {                        // objtype==BeanType
                    Group bgrp=new Group(context);      //Complex bean or first object
                    bgrp.setName(resname);
                    bgrp.setCaption(SPReflectionHelper.getLocalName(resname));
                    wbctx.addWebBean(bgrp);
                    wbctxs.put(name,bgrp);
                    // An array element bean gets a delete control. Any other non-java.lang bean
                    // may get create/remove instance controls when writable and allowed.
                    if (pobjtype.isArray()) {
                        if (item.rw) {
                            //control to delete element in array (button in bean group level)
                            Control delitem = new Control(context);
                            delitem.setName(resname+"._delitem");
                            delitem.setLabel("Del item");
                            delitem.setActionName(ACT_DELITEM);
                            delitem.addParameter("target",prefsmetadata.name);
                            delitem.addParameter("targetname",name);
                            bgrp.addWebBean(delitem);
                        }
                    } else if (!objtype.isPrimitive() &&
                        !objtype.getName().startsWith("java.lang.")) {
                        if (item.rw){
                           if (item.allowedCreateInstance) {
                                Control createInstance = new Control(context);
                                createInstance.setName(resname+"._createinstance");
                                createInstance.setLabel("Custom Configuration");
                                createInstance.setActionName(ACT_CREATEINSTANCE);
                                createInstance.addParameter("target",prefsmetadata.name);
                                createInstance.addParameter("targetname",name);
                                bgrp.addWebBean(createInstance);
                             }
                           if (item.allowedRemoveInstance) {
                                Control removeInstance = new Control(context);
                                removeInstance.setName(resname+"._removeinstance");
                                removeInstance.setLabel("Default Configuration");
                                removeInstance.setActionName(ACT_REMOVEINSTANCE);
                                removeInstance.addParameter("target",prefsmetadata.name);
                                removeInstance.addParameter("targetname",name);
                                bgrp.addWebBean(removeInstance);
                            }
                        }
                    }
                }
              } catch (IntrospectionException e) {
                //item cannot be introspected, skip it
              }
            }
        }
        return name2wb;
    }


    /**
     * Password change - checks input password againt old one and updates data value.
     * Calls <tt>isDirty()</tt>
     * @param passProp data field name
     * @param oldPass   provided old password
     * @param newPass   provided new password
     */
    void changePassword(String passProp, String oldPass, String newPass)
            throws WebException {
        try {
            String actPass=(String)SPReflectionHelper.get(reflectedObject,passProp);
            // A null stored password counts as "", so an empty old password matches an unset one.
            if (actPass==null) actPass="";
            if (!actPass.equals(oldPass)) {
                throw new WebException("Password cannot be changed: old password is not valid");
            }
            SPReflectionHelper.set(reflectedObject,passProp,newPass);
            setDirty(true);
            isDirty();
        } catch (IntrospectionException e) {
            throw new WebException(e.getMessage(),e);
        }
    }
    
    void setContextHelp(){
    	ContextHelpBean ctxHelpBean = ContextHelpBean.getContextHelpBean(context);
    	
    	String helpLocation =  SPReflectionHelper.getResourceWithDefault(this, ServerPreferencesMainTask.ID, ifaceName.substring(ifaceName.lastIndexOf(".")+1), "._desc_HELP");
        // Without a help resource the URL is just the help base location.
        if (helpLocation == null) helpLocation = "";
    	ctxHelpBean.setContextHelpUrl(ctxHelpBean.getHelpBaseLocation() + helpLocation);
    }
    
    void cleanWebChildren(){
        // Removes every child, controls and error beans included. Only the description is
        // re-added, and only when its resource is non-empty.
        childList.clear();
        String resPrefix=ifaceName.substring(ifaceName.lastIndexOf(".")+1);
        String desctext = SPReflectionHelper.getResourceWithDefault(this,ServerPreferencesMainTask.ID,resPrefix+"._desc","_TEXT");
        if ((desctext!=null)&&(!desctext.equals(""))) {      //provide descripton
            WebBeanValue wbvdesc=new WebBeanValue(context);
            wbvdesc.setName(resPrefix+"._desc");
            wbvdesc.setValue(desctext);
            addWebBean(wbvdesc);
        }

    }

}
