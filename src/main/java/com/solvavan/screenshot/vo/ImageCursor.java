/*
 * Turns one Image into a single put on the native cursor and returns the id the store assigned.
 * The static ids come from Image_'s Property objects, and the nested Factory is what Image_ hands
 * out as its cursor factory, so cursors for Image are built through it.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Image objects, like VideoCursor: null strings are sent with property id 0.
 */
public final class ImageCursor extends Cursor<Image> {
    public final static Image_.ImageIdGetter factory = Image_.idGetter;

    public final static int nameId = Image_.name.id;
    public final static int pathId = Image_.path.id;
    public final static int typeId = Image_.type.id;

    @Override
    public long getId(Image entity) {
        return factory.getId(entity);
    }

    @Override
    public long put(Image entity) {
        String name = entity.name;
        int __id1 = name != null ? nameId : 0;
        String path = entity.path;
        int __id2 = path != null ? pathId : 0;

        // One call with PUT_FLAG_FIRST and PUT_FLAG_COMPLETE writes the whole row; the only number
        // is type, and unused slots are pairs of 0 and an empty value.
        long __assignedId = collect313311(
                cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name, __id2, path, 0, null,
                0, null, 0, 0, 0, 0, 0, 0,
                typeId, entity.type, 0, 0, 0, 0,
                0, 0, 0, 0);

        entity.id = __assignedId;
        return __assignedId;
    }

    public ImageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Image_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<Image> {
        @Override
        public Cursor<Image> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ImageCursor(tx, cursor, boxStore);
        }
    }
}
