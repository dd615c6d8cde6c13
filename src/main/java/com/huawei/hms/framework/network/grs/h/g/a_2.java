/*
 * Provides one shared HostnameVerifier and builds an SSLSocketFactory from the asset named by the
 * GrsApp brand prefix plus grs_sp.bks.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import c.n.c.a.a.b.c_2;
import c.n.c.a.a.b.e_2;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a_2 {
    private static final HostnameVerifier a = new c.n.c.a.a.b.f.a_2();

    public static HostnameVerifier a() {
        return a;
    }

    public static SSLSocketFactory a(Context context) {
        try {
            InputStream open = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            e_2 keyStore = new e_2(open, "");
            return new c_2(keyStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Each checked failure becomes an AssertionError, so a caller gets either a factory or
            // an Error, never null.
            throw new AssertionError(e);
        }
    }
}
