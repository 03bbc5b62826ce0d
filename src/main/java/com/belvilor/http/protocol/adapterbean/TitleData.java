package com.belvilor.http.protocol.adapterbean;

/**
 * One step of a tree path shown as a breadcrumb: the node id and its name.
 */
public class TitleData {

    private String parentId;
    private String parentName;

    public TitleData(String parentId, String parentName) {
        this.parentId = parentId;
        this.parentName = parentName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
