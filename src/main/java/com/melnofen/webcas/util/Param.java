package com.melnofen.webcas.util;

import java.io.Serializable;

/**
 * Name and value of one submitted form field or uploaded file (see FileUploader).
 */
public class Param implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name = null;
    private String value = null;

    public Param() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
