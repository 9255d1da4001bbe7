// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// An error or log event with its code, message and format arguments.
package com.unity3d.scar.adapter.common;

public abstract class l_2 {
    protected final GMAEvent event;
    protected final String message;
    protected final Object[] arguments;

    public l_2(GMAEvent event, String message, Object... arguments) {
        this.event = event;
        this.message = message;
        this.arguments = arguments;
    }

    public abstract String getDomain();
}
