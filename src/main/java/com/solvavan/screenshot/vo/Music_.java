/*
 * Describes the Music entity to the store: entity id 3, its names and five Property entries. Its
 * EntityInfo getters return the static fields unchanged. MusicCursor reads the property ids and
 * idGetter from here, and getCursorFactory returns MusicCursor.Factory.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for Music, written like Video_: property ids, the id getter and the cursor factory.
 */
public final class Music_ implements EntityInfo<Music> {
    public static final Class<Music> __ENTITY_CLASS = Music.class;
    public static final String __DB_NAME = "Music";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "Music";

    public static final Music_ __INSTANCE = new Music_();

    /**
     * Positions 0 to 4 follow __ALL_PROPERTIES and ids run 1 to 5; true marks id as the id
     * property, whose column is named id.
     */
    public static final io.objectbox.Property<Music> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<Music> path = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "path");

    public static final io.objectbox.Property<Music> desc = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "desc");

    /**
     * duration is declared long.class and mflage int.class, matching the long and int slots
     * MusicCursor writes them into.
     */
    public static final io.objectbox.Property<Music> duration = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "duration");

    public static final io.objectbox.Property<Music> mflage = new io.objectbox.Property<>(__INSTANCE, 4, 5, int.class, "mflage");

    /**
     * Order follows the position numbers: id, path, desc, duration, mflage.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<Music>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            path,
            desc,
            duration,
            mflage
    };

    public static final io.objectbox.Property<Music> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<Music>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Music> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Music> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<Music> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Music> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class MusicIdGetter implements IdGetter<Music> {
        @Override
        public long getId(Music object) {
            // Returns the public id field, 0 until MusicCursor.put writes the assigned id back.
            return object.id;
        }
    }

    public static final MusicIdGetter idGetter = new MusicIdGetter();

    public static final CursorFactory<Music> __CURSOR_FACTORY = new MusicCursor.Factory();
}
