/*
 * Describes one editable profile item: its display label, current value, the column name an edit
 * targets and its edit type. Only content can change after construction, so an edit replaces the
 * value while the label, column and type stay fixed.
 */
package com.garritia.xb.bean.personal;

import java.io.Serializable;

/**
 * 个人资料的一项：显示名、内容、字段名和编辑方式（1 文本，2 头像，3 长文本，其他为选择项）
 */
public class PersonalDetails implements Serializable {
    private String name;
    private String content;
    private String columnName;
    private int type;

    public PersonalDetails(String name, String content, String columnName, int type) {
        this.name = name;
        this.content = content;
        this.columnName = columnName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getType() {
        return type;
    }
}
