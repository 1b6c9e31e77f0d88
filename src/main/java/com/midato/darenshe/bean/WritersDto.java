/*
 * Wraps one list of Writer entries returned as a group.
 */
package com.midato.darenshe.bean;

import java.util.List;

/**
 * 书法家分组列表
 */
public class WritersDto {

    private List<Writer> writers;//书法家

    public List<Writer> getWriters() {
        return writers;
    }
}
