package com.talvitec.plugin;

/**
 * The registry of plug-ins; the editor holds it and no plug-ins are loaded here.
 */
public class Registry {
}
