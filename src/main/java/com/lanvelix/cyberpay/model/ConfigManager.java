/*
 * Single shared holder for two callbacks: an XmlPageCallback kept as the primary config and an
 * ActionCallback kept as the secondary one. Both start null, so callers of either getter must
 * handle null until the matching setter has run.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.callback.ActionCallback;
import com.lanvelix.cyberpay.common.callback.XmlPageCallback;

public final class ConfigManager
{

    private ActionCallback secondaryConfig;
    private XmlPageCallback primaryConfig;

    private ConfigManager()
    {
        primaryConfig = null;
        secondaryConfig = null;
    }

    public static ConfigManager getInstance()
    {
        return ConfigManagerHolder.instance;
    }

    public final void setSecondaryConfig(ActionCallback secondaryConfig)
    {
        this.secondaryConfig = secondaryConfig;
    }

    public final void setPrimaryConfig(XmlPageCallback primaryConfig)
    {
        this.primaryConfig = primaryConfig;
    }

    public final XmlPageCallback getPrimaryConfig()
    {
        return primaryConfig;
    }

    public final ActionCallback getSecondaryConfig()
    {
        return secondaryConfig;
    }

    /**
     * The one instance is built when this holder class loads, which happens on the first
     * getInstance call.
     */
    static final class ConfigManagerHolder
    {
        static ConfigManager instance = new ConfigManager();
    }
}
