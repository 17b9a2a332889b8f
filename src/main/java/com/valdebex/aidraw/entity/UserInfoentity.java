/*
 * User profile reply: a code and an info block of account, contact, identity and membership
 * values, readable only through getters. Most values are strings, dates included. vtype and cishu
 * are ints, so they read 0 rather than null when absent.
 */
package com.valdebex.aidraw.entity;

/**
 * 用户信息: {code, info:{...}}
 */
public class UserInfoentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String invitationUrl;
        private String nickname;
        private String headTmg;
        private String testing;
        private String account;
        private String phone;
        private String id;
        /**
         * For these int fields, 0 is also what an omitted value gives, so a caller cannot tell a
         * real 0 from a missing one.
         */
        private int vtype;
        /**
         * Dates stay as the reply's text; comparing them with the clock requires parsing them in
         * that text's format first.
         */
        private String dueTime;
        private String regTime;
        private int cishu;

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getTesting() {
            return testing;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getId() {
            return id;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getRegTime() {
            return regTime;
        }

        public int getCishu() {
            return cishu;
        }
    }
}
