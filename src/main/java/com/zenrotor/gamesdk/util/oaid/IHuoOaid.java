/*
 * Base type for sources that return an OAID for a context.
 */
package com.zenrotor.gamesdk.util.oaid;

import android.content.Context;

public abstract class IHuoOaid {
    public abstract String getOaid(Context context);
}
