/*
 * A file reference that holds only its storage path key, read-only.
 */
package com.midato.darenshe.bean;

import java.io.Serializable;

/**
 * 文件(七牛key)
 */
public class XlFile implements Serializable {

    private String path;//文件路径(七牛key)

    public String getPath() {
        return path;
    }
}
