/*
 * Describes the SoundEffect entity to the store: entity id 4, its names and seven Property
 * entries. Its EntityInfo getters return the static fields unchanged. SoundEffectCursor reads the
 * property ids and idGetter from here, and getCursorFactory returns SoundEffectCursor.Factory.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for SoundEffect, written like Video_: property ids, the id getter and the cursor factory.
 */
public final class SoundEffect_ implements EntityInfo<SoundEffect> {
    public static final Class<SoundEffect> __ENTITY_CLASS = SoundEffect.class;
    public static final String __DB_NAME = "SoundEffect";
    /**
     * Entity ids differ per entity: Image 1, LiveServer 2, Music 3, SoundEffect 4.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "SoundEffect";

    public static final SoundEffect_ __INSTANCE = new SoundEffect_();

    /**
     * Positions 0 to 6 follow __ALL_PROPERTIES and ids run 1 to 7; true marks this as the id
     * property with column id.
     */
    public static final io.objectbox.Property<SoundEffect> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<SoundEffect> text = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "text");

    /**
     * textResId and imageResId are ints, both written by SoundEffectCursor in its first call.
     */
    public static final io.objectbox.Property<SoundEffect> textResId = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "textResId");

    public static final io.objectbox.Property<SoundEffect> imageResId = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "imageResId");

    /**
     * tempo, pitch and speed are the three floats; tempo goes in the first cursor call, pitch and
     * speed in the second.
     */
    public static final io.objectbox.Property<SoundEffect> tempo = new io.objectbox.Property<>(__INSTANCE, 4, 5, float.class, "tempo");

    public static final io.objectbox.Property<SoundEffect> pitch = new io.objectbox.Property<>(__INSTANCE, 5, 6, float.class, "pitch");

    public static final io.objectbox.Property<SoundEffect> speed = new io.objectbox.Property<>(__INSTANCE, 6, 7, float.class, "speed");

    /**
     * Order follows the position numbers, id first and speed last.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<SoundEffect>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            text,
            textResId,
            imageResId,
            tempo,
            pitch,
            speed
    };

    public static final io.objectbox.Property<SoundEffect> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<SoundEffect>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<SoundEffect> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SoundEffect> getEntityClass() {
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
    public IdGetter<SoundEffect> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<SoundEffect> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class SoundEffectIdGetter implements IdGetter<SoundEffect> {
        @Override
        public long getId(SoundEffect object) {
            // Returns the public id field, 0 until SoundEffectCursor.put writes the assigned id
            // back.
            return object.id;
        }
    }

    public static final SoundEffectIdGetter idGetter = new SoundEffectIdGetter();

    public static final CursorFactory<SoundEffect> __CURSOR_FACTORY = new SoundEffectCursor.Factory();
}
