package com.fendatia.musicyou.data.storage;

public class CountedName {
    public String name;

    public Long count;

    public CountedName() {
    }

    public CountedName(String name, Long count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public Long getCount() {
        return count;
    }

}
