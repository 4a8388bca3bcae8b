/*
 * Entity for the SETTING table of the user database; it holds only a nullable primary key, which
 * stays null until stored.
 */
package org.lorvolix.user;

import java.io.Serializable;

/**
 * 用户库中的设置表 (SettingDao), 目前只有主键
 */
public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Setting(Long id) {
        this.id = id;
    }

    public Setting() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
