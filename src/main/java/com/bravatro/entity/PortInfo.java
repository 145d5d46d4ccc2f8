/*
 * A stop on the route. id, name and portName each have a setter, but only name and portName can be
 * read back. These two are separate fields, each set on its own.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * 途经站点
 */
public class PortInfo implements Serializable {
    private String id;
    private String name;
    private String portName;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }
}
