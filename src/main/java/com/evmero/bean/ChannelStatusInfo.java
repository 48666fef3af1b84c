/*
 * Holds a JSON-RPC style reply with a numeric id, a protocol string and a result whose list
 * describes connected users. Each user has a frontend number, IP and MAC address, machine name,
 * session id and user name. The nested classes are static, so they can be created without an
 * enclosing ChannelStatusInfo instance. Every member is a plain getter or setter with no checks or
 * conversion.
 */
package com.evmero.bean;

import java.util.List;

public class ChannelStatusInfo {

    private int id;
    private String jsonrpc;
    private ResultBean result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

     public static class ResultBean {
        /**
         * Stays null until setUsers is called; getUsers hands back the stored list itself, so
         * changes made through it reach this object.
         */
        private List<UsersBean> Users;

        public List<UsersBean> getUsers() {
            return Users;
        }

        public void setUsers(List<UsersBean> Users) {
            this.Users = Users;
        }

        public static class UsersBean {

            /**
             * A primitive int, so it reads 0 when never set, while the String fields read null.
             */
            private int Frontend;
            private String IpAddress;
            private String MacAddress;
            private String MachineName;
            private String SessionId;
            private String UserName;

            public int getFrontend() {
                return Frontend;
            }

            public void setFrontend(int Frontend) {
                this.Frontend = Frontend;
            }

            public String getIpAddress() {
                return IpAddress;
            }

            public void setIpAddress(String IpAddress) {
                this.IpAddress = IpAddress;
            }

            public String getMacAddress() {
                return MacAddress;
            }

            public void setMacAddress(String MacAddress) {
                this.MacAddress = MacAddress;
            }

            public String getMachineName() {
                return MachineName;
            }

            public void setMachineName(String MachineName) {
                this.MachineName = MachineName;
            }

            public String getSessionId() {
                return SessionId;
            }

            public void setSessionId(String SessionId) {
                this.SessionId = SessionId;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }
        }
    }
}
