package com.belvilor.http.protocol.permission;

import com.belvilor.http.protocol.base.BaseBean;
import java.util.List;

/**
 * Reply of the permission request: the permission codes of the user.
 */
public class UserPermissionListResponse extends BaseBean {

    private List<String> codeList;

    public List<String> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }
}
