/*
 * Stores one server with an indexed name, a url and a secret code whose database column is named
 * secret_code.
 */
package com.solvavan.screenshot.vo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.NameInDb;

/**
 * A live-stream server entered by the user.
 */
@Entity
public class LiveServer {
    @Id
    public long id;
    @Index
    public String name;
    public String url;
    @NameInDb("secret_code")
    public String secretCode;
}
