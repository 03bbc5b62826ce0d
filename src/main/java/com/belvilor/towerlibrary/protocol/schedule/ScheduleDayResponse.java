/*
 * Response bean for one page of people. It pairs a list of PersonalInformation entries with a
 * PageInfo describing the page. Both start as null and are filled only through the setters or
 * direct field access.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

public class ScheduleDayResponse extends BaseBean {

    private List<PersonalInformation> list;
    /**
     * This field has no access modifier, so code in the same package can read or assign it
     * directly without the setter.
     */
    PageInfo pageInfo;

    public List<PersonalInformation> getList() {
        return list;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setList(List<PersonalInformation> list) {
        this.list = list;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * One person's entry. mobile, sex, userId and userName are all plain strings, and sex is not
     * limited to any set of values here.
     */
    public static class PersonalInformation extends BaseBean {
        private String mobile;

        private String sex;

        private String userId;

        private String userName;

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
