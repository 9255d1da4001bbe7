package com.solvavan.screenshot.vo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A sound effect row of the store's model.
 */
@Entity
public class SoundEffect {
    @Id
    public long id;
    public String text;
    public int textResId;
    public int imageResId;
    public float tempo;
    public float pitch;
    public float speed;
}
