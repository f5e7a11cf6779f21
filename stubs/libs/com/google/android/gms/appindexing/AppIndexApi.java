// Stand-in for App Indexing's AppIndexApi: start/end record the action with the client it was reported through.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndexApi {
    public static final class Record {
        public final boolean start;
        public final GoogleApiClient client;
        public final Action action;

        Record(boolean start, GoogleApiClient client, Action action) {
            this.start = start;
            this.client = client;
            this.action = action;
        }
    }

    final List<Record> records = new ArrayList<>();

    /**
     * Returns nothing and only records the call; the library returns a PendingResult of Status.
     */
    public synchronized void start(GoogleApiClient client, Action action) {
        records.add(new Record(true, client, action));
    }

    public synchronized void end(GoogleApiClient client, Action action) {
        records.add(new Record(false, client, action));
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }
}
