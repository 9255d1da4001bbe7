package com.solvavan.screenshot.vo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A music track row of the store's model.
 */
@Entity
public class Music {
    @Id
    public long id;
    @Index
    public String path;
    public String desc;
    public long duration;
    public int mflage;
}
