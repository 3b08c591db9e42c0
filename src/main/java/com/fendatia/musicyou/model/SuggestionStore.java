/*
 * A greenDAO entity for one stored suggestion keyword; a null id is replaced by the database's
 * next auto-incremented key on insert.
 */
package com.fendatia.musicyou.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A stored search suggestion.
 */
@Entity
public class SuggestionStore {
    @Id(autoincrement = true)
    public Long id;
    public String keyword;

    public SuggestionStore(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }
}
