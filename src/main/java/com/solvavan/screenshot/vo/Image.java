package com.solvavan.screenshot.vo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A screenshot as stored in the database; type is 1 for a shot taken while recording.
 */
@Entity
public class Image {
    @Id
    public long id;
    public String name;
    @Index
    public String path;
    public int type;
}
