/*
 * Turns one SoundEffect into native cursor calls and returns the id the store assigned. The text,
 * two int and three float property ids come from SoundEffect_, whose cursor factory is the nested
 * Factory here. put makes its two calls in a fixed order, first with PUT_FLAG_FIRST and then with
 * PUT_FLAG_COMPLETE.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes SoundEffect objects, like VideoCursor: null strings are sent with property id 0.
 */
public final class SoundEffectCursor extends Cursor<SoundEffect> {
    public final static SoundEffect_.SoundEffectIdGetter factory = SoundEffect_.idGetter;

    public final static int textId = SoundEffect_.text.id;
    public final static int textResIdId = SoundEffect_.textResId.id;
    public final static int imageResIdId = SoundEffect_.imageResId.id;
    public final static int tempoId = SoundEffect_.tempo.id;
    public final static int pitchId = SoundEffect_.pitch.id;
    public final static int speedId = SoundEffect_.speed.id;

    @Override
    public long getId(SoundEffect entity) {
        return factory.getId(entity);
    }

    @Override
    public long put(SoundEffect entity) {
        String text = entity.text;
        int __id1 = text != null ? textId : 0;

        // Three floats need a second call: the first writes the string, ints and one float, the
        // second the other two floats and completes the row.
        collect313311(
                cursor, 0, PUT_FLAG_FIRST,
                __id1, text, 0, null, 0, null,
                0, null, 0, 0, 0, 0, 0, 0,
                textResIdId, entity.textResId, imageResIdId, entity.imageResId, 0, 0,
                tempoId, entity.tempo, 0, 0);
        // Only this second call gets entity.id and returns the assigned id; the first passes 0 as
        // its id and its result is dropped. pitch and speed go as floats with their own ids, and
        // the other slots are 0.
        long __assignedId = collect002033(
                cursor, entity.id, PUT_FLAG_COMPLETE,
                0, 0, 0, 0, pitchId, entity.pitch, speedId, entity.speed, 0, 0,
                0, 0, 0, 0, 0, 0);

        // The id written back is the one returned by the completing call.
        entity.id = __assignedId;
        return __assignedId;
    }

    public SoundEffectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SoundEffect_.__INSTANCE, boxStore);
    }

    public static final class Factory implements CursorFactory<SoundEffect> {
        @Override
        public Cursor<SoundEffect> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SoundEffectCursor(tx, cursor, boxStore);
        }
    }
}
