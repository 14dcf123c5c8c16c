package com.mellanex.popstar.plug;

import com.talrerix.androidSdk.plug.PlugBase;

/**
 * The game's own plug.
 */
public class DefaultPlug extends PlugBase {
}
