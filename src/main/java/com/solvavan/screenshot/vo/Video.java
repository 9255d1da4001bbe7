package com.solvavan.screenshot.vo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A recorded video as stored in the database (see Video_ for the property ids).
 */
@Entity
public class Video {
    @Id
    public long id;
    public String name;
    @Index
    public String path;
    public String framPath;
    public long duration;
    public long size;
    public int type;
}
