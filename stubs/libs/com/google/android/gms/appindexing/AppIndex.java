// Stand-in for App Indexing's AppIndex: API is a real play-services Api (built on its public constructor) whose client is in process; AppIndexApi records the actions.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class AppIndex {
    static final class Client implements Api.zzb {
        private boolean connected;

        /**
         * Marks itself connected and reports success to the callback at once, where the real
         * client first binds to the Google Play services app.
         */
        @Override
        public void zza(GoogleApiClient.zza callback) {
            connected = true;
            callback.zza(new ConnectionResult(ConnectionResult.SUCCESS));
        }

        @Override
        public void disconnect() { connected = false; }

        @Override
        public boolean isConnected() { return connected; }

        @Override
        public void zza(zzp account, Set<Scope> scopes) {}

        @Override
        public boolean zzmE() { return false; }

        @Override
        public boolean zznb() { return false; }

        @Override
        public Intent zznc() { return null; }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}

        @Override
        public IBinder zzoT() { return null; }
    }

    private static final Api.zzc<Client> CLIENT_KEY = new Api.zzc<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.zza<Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Client zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                    return new Client();
                }
            }, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
