package com.ixsafen;

/**
 * The plugin that TapjoyPluginBase.instance() creates; everything it does comes from the base.
 */
public class TapjoyPlugin extends TapjoyPluginBase {
}
