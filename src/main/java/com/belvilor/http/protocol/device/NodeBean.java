/*
 * Plain node record shared by two replies: the device tree, where NodeListBean adds a payload, and
 * the soft-terminal list, which uses it bare. It has getters and setters and no checks.
 */
package com.belvilor.http.protocol.device;

/**
 * A device tree node found by search or location: type "1" is a department; status 1 is online; subType 2 PTZ, 3 dome.
 */
public class NodeBean {

    private String id;
    private String label;
    /**
     * The type is text, so test it with "1".equals(type), which also copes with a null type.
     */
    private String type;
    /**
     * status and subType are ints, so a value the data leaves out reads as 0, which is neither
     * online nor one of the listed camera kinds.
     */
    private int status;
    private int subType;
    private String parentId;
    private String parentName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
