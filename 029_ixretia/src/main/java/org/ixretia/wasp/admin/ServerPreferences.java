package org.ixretia.wasp.admin;

import org.ixretia.wasp.admin.preferences.TaggedValueTempl;

/**
 * Tags shared by every server preference exchange.
 */
public interface ServerPreferences {

    /**
     * Text value a successful change of preferences answers with.
     */
    TaggedValueTempl tvRESULT_OK = new TaggedValueTempl("resultOK", TaggedValueTempl.STRING, "Result OK");

}
