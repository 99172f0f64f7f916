/*
 * Builds a form for a server entry with these fields: security domain, server name, description,
 * URL, HTTPS URL and an HTTPS on/off choice. The flags selectDomain, localServer and defaultDomain
 * must be set before create(), which adds all the child beans; initializeBean only passes through
 * to the superclass. With selectDomain set, the domain field is a drop-down of every name from
 * DomainManager with defaultDomain preselected; otherwise it is a value bean showing
 * defaultDomain. getSelectedDomain returns the submitted choice or defaultDomain, matching
 * whichever mode create() used.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.TextArea;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeBoolean;

public class EditServerBean extends WebBeanImpl {

   boolean selectDomain;
   boolean localServer = false;
   String defaultDomain;
   /**
    * Assigned only in create() when selectDomain is true; getSelectedDomain reads its id.
    */
   SelectOne domainSelector;


   public EditServerBean(Context context) {
      super(context);
   }

   public boolean isSelectDomain() {
      return selectDomain;
   }

   public void setSelectDomain(boolean selectDomain) {
      this.selectDomain = selectDomain;
   }

   public boolean isLocalServer() {
      return localServer;
   }

   public void setLocalServer(boolean localServer) {
      this.localServer = localServer;
   }

   public String getDefaultDomain() {
      return defaultDomain;
   }

   public void setDefaultDomain(String defaultDomain) {
      this.defaultDomain = defaultDomain;
   }

   public void create() {
      if (selectDomain) {
         String[] values = DomainManager.getInstance(context).getDomainNames();

         domainSelector = new SelectOne(context);
         domainSelector.setName("securityDomain");
         domainSelector.setCaption("Security Domain");
         domainSelector.setValues(values);
         // Labels equal values, so each option shows the domain name it submits.
         domainSelector.setLabels(values);
         domainSelector.setDefaultValue(defaultDomain);
         addWebBean(domainSelector);
      } else {
         WebBeanValue name = new WebBeanValue(context);
         name.setValue(defaultDomain);
         name.setCaption("SAD_SecurityDomain");
         name.setName("domName");
         addWebBean(name);
      }

      Input name = new Input(context);
      name.setName("serverName");
      name.setCaption("Server Name");
      name.setPropertyName("serverName");
      addWebBean(name);

      TextArea description = new TextArea(context);
      description.setName("description");
      description.setCaption("Description");
      description.setPropertyName("description");
      addWebBean(description);

      // For a local server the URL is shown through a WebBeanValue rather than an editable Input.
      // Both forms use the name and property "url".
      if (localServer) {
         WebBeanValue url = new WebBeanValue(context);
         url.setName("url");
         url.setCaption("URL");
         url.setPropertyName("url");
         addWebBean(url);
      } else {
         Input url = new Input(context);
         url.setName("url");
         url.setCaption("URL");
         url.setPropertyName("url");
         addWebBean(url);
      }

      Input secureUrl = new Input(context);
      secureUrl.setName("secureUrl");
      secureUrl.setCaption("HTTPS URL");
      secureUrl.setPropertyName("secureUrl");
      addWebBean(secureUrl);

      // TypeBoolean turns the submitted "true" or "false" into the boolean "https" property;
      // "Enable" and "Disable" are only display labels.
      String values [] = {"true", "false"};
      String labelsHttps [] = {"Enable", "Disable"};

      SelectOne serverHttps = new SelectOne(context);
      serverHttps.setName("serverHttps");
      serverHttps.setCaption("Enable HTTPS URL");
      serverHttps.setValues(values);
      serverHttps.setLabels(labelsHttps);
      serverHttps.setDataType(new TypeBoolean());
      serverHttps.setPropertyName("https");
      addWebBean(serverHttps);
   }

   protected void initializeBean(Context context, Object parent) throws InitializationException {
      // Adds nothing itself; the children come from create().
      super.initializeBean(context, parent);
   }

   /**
    * When selectDomain is true, create() must have run first, because domainSelector is assigned
    * there.
    */
   public String getSelectedDomain() throws InitializationException {
      if (selectDomain) {
         return context.getParams().getParameter(domainSelector.getId());
      } else {
         return defaultDomain;
      }
   }
}
