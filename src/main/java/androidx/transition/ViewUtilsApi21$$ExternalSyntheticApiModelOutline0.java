/*
 * Static helpers that each wrap one Android platform call with its arguments passed through
 * unchanged, so callers can reach those APIs through a single class; the helpers share no state
 * and need no order of calls.
 */
package androidx.transition;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.webkit.TracingConfig;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import dalvik.system.DelegateLastClassLoader;

public final /* synthetic */ class ViewUtilsApi21$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Intent m(CastRemoteDisplayLocalService castRemoteDisplayLocalService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // The flags argument goes straight to registerReceiver, and the Intent it returns is
        // handed back as is.
        return castRemoteDisplayLocalService.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static /* synthetic */ Binder m(String descriptor) {
        return new Binder(descriptor);
    }

    public static /* synthetic */ TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static /* synthetic */ DelegateLastClassLoader m(String dexPath, ClassLoader parent) {
        // Classes are looked up in dexPath first, then in the parent.
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static /* synthetic */ void m_2() {
    }
}
