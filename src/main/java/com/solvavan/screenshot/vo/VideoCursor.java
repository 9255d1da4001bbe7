/*
 * Writes Video entities into an ObjectBox store through a native cursor handle. The static column
 * ids come from the Property objects in Video_ and tell the native call which field each value
 * fills. put gathers the three strings and the duration, size and type numbers into one
 * collect313311 call, then writes the returned id back. Factory is what Video_ returns as its
 * cursor factory, so Video cursors are built through it.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class VideoCursor extends Cursor<Video> {
    public final static Video_.VideoIdGetter factory = com.solvavan.screenshot.vo.Video_.idGetter;

    public final static int nameId = com.solvavan.screenshot.vo.Video_.name.id;
    public final static int pathId = com.solvavan.screenshot.vo.Video_.path.id;
    public final static int framPathId = com.solvavan.screenshot.vo.Video_.framPath.id;
    public final static int durationId = com.solvavan.screenshot.vo.Video_.duration.id;
    public final static int sizeId = com.solvavan.screenshot.vo.Video_.size.id;
    public final static int typeId = com.solvavan.screenshot.vo.Video_.type.id;

    @Override
    public long getId(Video entity) {
        return factory.getId(entity);
    }

    @Override
    public long put(Video entity) {
        String name = entity.name;
        // A null string is paired with id 0 instead of its column id, the same id the call gets
        // for its unused slots.
        int __id1 = name != null ? nameId : 0;
        String path = entity.path;
        int __id2 = path != null ? pathId : 0;
        String framPath = entity.framPath;
        int __id3 = framPath != null ? framPathId : 0;

        long __assignedId = collect313311(
                cursor, entity.id, 3,
                __id1, name,
                __id2, path,
                __id3, framPath,
                0, null, durationId, entity.duration,
                sizeId, entity.size, typeId, entity.type, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the id back keeps the caller's object in step with the id the store returned.
        entity.id = __assignedId;
        return __assignedId;
    }

    public VideoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Video_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<Video> {
        @Override
        public Cursor<Video> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VideoCursor(tx, cursor, boxStore);
        }
    }
}
