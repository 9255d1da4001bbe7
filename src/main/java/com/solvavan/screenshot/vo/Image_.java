/*
 * Describes the Image entity to the store: its class, names, entity id 1 and one Property per
 * field. The store reads these through the EntityInfo getters, which return the static fields
 * unchanged. ImageCursor reads the property ids and idGetter from here, and getCursorFactory
 * returns ImageCursor.Factory.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for Image, written like Video_: property ids, the id getter and the cursor factory.
 */
public final class Image_ implements EntityInfo<Image> {
    public static final Class<Image> __ENTITY_CLASS = Image.class;
    public static final String __DB_NAME = "Image";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Image";

    public static final Image_ __INSTANCE = new Image_();

    /**
     * In each Property the first number is the position in __ALL_PROPERTIES (0 to 3) and the
     * second the property id (1 to 4) that ImageCursor passes in put; true marks id as the id
     * property.
     */
    public static final io.objectbox.Property<Image> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<Image> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final io.objectbox.Property<Image> path = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "path");

    public static final io.objectbox.Property<Image> type = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "type");

    /**
     * The order matches the position numbers, id first.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<Image>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            name,
            path,
            type
    };

    public static final io.objectbox.Property<Image> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<Image>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<Image> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Image> getEntityClass() {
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
    public IdGetter<Image> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Image> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class ImageIdGetter implements IdGetter<Image> {
        @Override
        public long getId(Image object) {
            // The store reads an object's id through this getter; a new Image holds 0 here until
            // put writes back the assigned id.
            return object.id;
        }
    }

    public static final ImageIdGetter idGetter = new ImageIdGetter();

    public static final CursorFactory<Image> __CURSOR_FACTORY = new ImageCursor.Factory();
}
