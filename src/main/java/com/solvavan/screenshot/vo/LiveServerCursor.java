/*
 * Turns one LiveServer into a single put on the native cursor and returns the id the store
 * assigned. The three string ids come from LiveServer_, and the nested Factory is what LiveServer_
 * returns as its cursor factory.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes LiveServer objects, like VideoCursor: null strings are sent with property id 0.
 */
public final class LiveServerCursor extends Cursor<LiveServer> {
    public final static LiveServer_.LiveServerIdGetter factory = LiveServer_.idGetter;

    public final static int nameId = LiveServer_.name.id;
    public final static int urlId = LiveServer_.url.id;
    public final static int secretCodeId = LiveServer_.secretCode.id;

    @Override
    public long getId(LiveServer entity) {
        return factory.getId(entity);
    }

    @Override
    public long put(LiveServer entity) {
        String name = entity.name;
        int __id1 = name != null ? nameId : 0;
        String url = entity.url;
        int __id2 = url != null ? urlId : 0;
        String secretCode = entity.secretCode;
        int __id3 = secretCode != null ? secretCodeId : 0;

        // All three fields are strings, so one call writes the full row; the fourth string slot is
        // left as 0 and null.
        long __assignedId = collect400000(
                cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name, __id2, url, __id3, secretCode, 0, null);

        // Writing the assigned id back lets a later put of the same object update this row instead
        // of adding another.
        entity.id = __assignedId;
        return __assignedId;
    }

    public LiveServerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LiveServer_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<LiveServer> {
        @Override
        public Cursor<LiveServer> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LiveServerCursor(tx, cursor, boxStore);
        }
    }
}
