/*
 * Describes the LiveServer entity to the store: entity id 2, its names and one Property per field.
 * The EntityInfo getters return these static fields as they are. LiveServerCursor reads the
 * property ids and idGetter from here, and getCursorFactory returns LiveServerCursor.Factory.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for LiveServer, written like Video_: property ids, the id getter and the cursor factory.
 */
public final class LiveServer_ implements EntityInfo<LiveServer> {
    public static final Class<LiveServer> __ENTITY_CLASS = LiveServer.class;
    public static final String __DB_NAME = "LiveServer";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "LiveServer";

    public static final LiveServer_ __INSTANCE = new LiveServer_();

    /**
     * First number: position in __ALL_PROPERTIES, 0 to 3; second: the property id, 1 to 4, that
     * LiveServerCursor sends in put.
     */
    public static final io.objectbox.Property<LiveServer> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<LiveServer> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final io.objectbox.Property<LiveServer> url = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "url");

    /**
     * false marks it as not the id, and the last argument is the column name secret_code, matching
     * the NameInDb annotation on the field, while secretCode stays the Java name.
     */
    public static final io.objectbox.Property<LiveServer> secretCode = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "secretCode", false, "secret_code");

    /**
     * Order follows the position numbers, id first.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<LiveServer>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            name,
            url,
            secretCode
    };

    public static final io.objectbox.Property<LiveServer> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<LiveServer>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<LiveServer> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<LiveServer> getEntityClass() {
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
    public IdGetter<LiveServer> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<LiveServer> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class LiveServerIdGetter implements IdGetter<LiveServer> {
        @Override
        public long getId(LiveServer object) {
            // Reads the public id field directly; it is 0 until put writes back an assigned id.
            return object.id;
        }
    }

    public static final LiveServerIdGetter idGetter = new LiveServerIdGetter();

    public static final CursorFactory<LiveServer> __CURSOR_FACTORY = new LiveServerCursor.Factory();
}
