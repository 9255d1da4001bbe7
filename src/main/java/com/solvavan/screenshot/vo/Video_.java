/*
 * Describes the Video entity to ObjectBox: its class, its database and entity name, its entity id
 * 5, and one Property per stored field. Each Property gets an index from 0 to 6 and a property id
 * from 1 to 7. These same objects feed getAllProperties and the column ids that VideoCursor reads.
 * getIdGetter and getCursorFactory hand out the shared helpers for reading ids and opening
 * cursors. __INSTANCE is declared before the properties, so it is already set when each Property
 * constructor receives it.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Video_ implements EntityInfo<Video> {
    public static final Class<Video> __ENTITY_CLASS = Video.class;
    public static final String __DB_NAME = "Video";
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "Video";

    public static final Video_ __INSTANCE = new Video_();

    /**
     * Only id passes the extra true flag and column name, and it is the property that
     * __ID_PROPERTY points to.
     */
    public static final io.objectbox.Property<Video> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<Video> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final io.objectbox.Property<Video> path = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "path");

    public static final io.objectbox.Property<Video> framPath = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "framPath");

    public static final io.objectbox.Property<Video> duration = new io.objectbox.Property<>(__INSTANCE, 4, 5, long.class, "duration");

    public static final io.objectbox.Property<Video> size = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "size");

    public static final io.objectbox.Property<Video> type = new io.objectbox.Property<>(__INSTANCE, 6, 7, int.class, "type");

    /**
     * The array order follows each property's first index, 0 through 6.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<Video>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            name,
            path,
            framPath,
            duration,
            size,
            type
    };

    public static final io.objectbox.Property<Video> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<Video>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Video> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Video> getEntityClass() {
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
    public IdGetter<Video> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Video> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id field directly; VideoCursor.getId goes through the shared idGetter instance.
     */
    public static final class VideoIdGetter implements IdGetter<Video> {
        @Override
        public long getId(Video object) {
            return object.id;
        }
    }

    public static final VideoIdGetter idGetter = new VideoIdGetter();

    public static final CursorFactory<Video> __CURSOR_FACTORY = new VideoCursor.Factory();
}
