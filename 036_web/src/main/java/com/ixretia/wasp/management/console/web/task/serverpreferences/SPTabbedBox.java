package com.ixretia.wasp.management.console.web.task.serverpreferences;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.TabbedBox;

/**
 *  Modified TabbedBox overwriting processing state in initializeBean
 */
public class SPTabbedBox extends TabbedBox {
    /**
     * Creates parseable bean.
     *
     * @param context
     */
    public SPTabbedBox(Context context) {
        super(context);
        setParseAble(true);
    }
    
    /**
	 * <p>
	 * Switches to the tab requested in the parameters and saves the state before initialization.
	 * </p>
	 */
	protected void initializeBean(Context context, Object data) throws InitializationException {
		Context.Params request = context.getParams();

		// The parameter name is this box's name plus ".activeTab".
		String newTab = request.getParameter(getName()+".activeTab");
		if (newTab != null) {
			// user changed active tab
			setActiveTab(newTab);
			// The new tab is set and saved before super.initializeBean, so initialization runs
			// with the tab the user chose.
			saveState();
		}
        super.initializeBean(context,data);
	}
 

  
}
