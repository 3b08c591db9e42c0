/*
 * A greenDAO entity for one searched keyword; a null id lets the database assign the next
 * auto-incremented key on insert.
 */
package com.fendatia.musicyou.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A keyword the user searched.
 */
@Entity
public class SearchHistory {
    @Id(autoincrement = true)
    public Long id;
    public String keyword;

    public SearchHistory(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }
}
