/*
 * Turns one Music into a single put on the native cursor and returns the id the store assigned.
 * Property ids come from Music_, whose cursor factory is the nested Factory here.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Music objects, like VideoCursor: null strings are sent with property id 0.
 */
public final class MusicCursor extends Cursor<Music> {
    public final static Music_.MusicIdGetter factory = Music_.idGetter;

    public final static int pathId = Music_.path.id;
    public final static int descId = Music_.desc.id;
    public final static int durationId = Music_.duration.id;
    public final static int mflageId = Music_.mflage.id;

    @Override
    public long getId(Music entity) {
        return factory.getId(entity);
    }

    @Override
    public long put(Music entity) {
        String path = entity.path;
        int __id1 = path != null ? pathId : 0;
        String desc = entity.desc;
        int __id2 = desc != null ? descId : 0;

        // One call carries both strings, duration as a long with durationId and mflage as an int
        // with mflageId; every other slot is 0 with an empty value, and the combined flags make it
        // the whole row.
        long __assignedId = collect313311(
                cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, path, __id2, desc, 0, null,
                0, null, durationId, entity.duration, 0, 0, 0, 0,
                mflageId, entity.mflage, 0, 0, 0, 0,
                0, 0, 0, 0);

        // A new Music with id 0 gets its stored id here, so a later put of the same object updates
        // that row.
        entity.id = __assignedId;
        return __assignedId;
    }

    public MusicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Music_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<Music> {
        @Override
        public Cursor<Music> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MusicCursor(tx, cursor, boxStore);
        }
    }
}
