/*
 * Static factories choose the GMAEvent for each failure and build the argument list passed up to
 * l_2. Every factory except b ends that list with the message; those taking a G4.c_2 put its c()
 * and d() values first.
 */
package com.unity3d.scar.adapter.common;

/**
 * A class to pair user-readable messages with error/logging codes to describe an error that occurs
 * while interacting with a GMA SDK
 */
public class b_2 extends l_2 {

    public b_2(GMAEvent event, Object... arguments) {
        super(event, null, arguments);
    }

    public b_2(GMAEvent event, String message, Object... arguments) {
        super(event, message, arguments);
    }

    /**
     * Unlike the other factories, this one builds its message itself from info.c().
     */
    public static b_2 a(G4.c_2 info) {
        final String message = String.format("Cannot show ad that is not loaded for placement %s",
                info.c());

        return new b_2(GMAEvent.AD_NOT_LOADED_ERROR, message, info.c(),
                info.d(), message);
    }

    /**
     * Passes the message with no further arguments.
     */
    public static b_2 b(String message) {
        return new b_2(GMAEvent.SCAR_UNSUPPORTED, message);
    }

    public static b_2 c(G4.c_2 info, String message) {
        return new b_2(GMAEvent.INTERNAL_LOAD_ERROR, message, info.c(),
                info.d(), message);
    }

    public static b_2 d(G4.c_2 info, String message) {
        return new b_2(GMAEvent.INTERNAL_SHOW_ERROR, message, info.c(),
                info.d(), message);
    }

    public static b_2 e(String message) {
        return new b_2(GMAEvent.INTERNAL_SIGNALS_ERROR, message, message);
    }

    public static b_2 f(final String placementId, final String gameId, final String message) {
        return new b_2(GMAEvent.NO_AD_ERROR, message, placementId, gameId, message);
    }

    /**
     * Every error built here reports the same fixed domain.
     */
    @Override
    public String getDomain() {
        return "GMA";
    }
}
