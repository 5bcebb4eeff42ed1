/*
 * Option holding a label and a flag. The no-argument constructor leaves program null and select
 * false, while the other constructor sets both. Only select can change afterwards.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 结构化配置的一项: program 是显示的文字
 */
public class StructuredConfig1 implements Serializable {
    private String program;
    private boolean select;

    public StructuredConfig1() {
    }

    public StructuredConfig1(String program, boolean select) {
        this.program = program;
        this.select = select;
    }

    public String getProgram() {
        return program;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
