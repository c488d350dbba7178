/*
 * Lookup table from java.net.Proxy.Type ordinals to small case numbers, filled once when the class
 * loads; any type left unset stays 0.
 */
package app.proxy;

import okhttp3.internal.http2.ErrorCode;

import java.net.Proxy;

public final class ProxyTypeSwitch {
    public static final int[] $SwitchMap$java$net$Proxy$Type = new int[Proxy.Type.values().length];

    static {
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.DIRECT.ordinal()] = 1;
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.HTTP.ordinal()] = 2;
        int[] modeMap = new int[ErrorCode.values().length];
        modeMap[4] = 1;
        modeMap[5] = 2;
    }
}
