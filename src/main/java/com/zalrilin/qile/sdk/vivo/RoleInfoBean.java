/*
 * Read-only holder for role fields, all strings, which VivoSign copies into both the signed map
 * and VivoPayInfo. roleLevel is signed under the key "level". Because every argument is a String,
 * swapped constructor arguments would still compile, so the call order must follow the parameter
 * list.
 */
package com.zalrilin.qile.sdk.vivo;

/**
 * vivo支付角色信息
 */
public class RoleInfoBean {

    private String balance;
    private String vip;
    private String roleLevel;
    private String party;
    private String roleId;
    private String roleName;
    private String serverName;

    public RoleInfoBean(String balance, String vip, String roleLevel, String party, String roleId, String roleName, String serverName) {
        this.balance = balance;
        this.vip = vip;
        this.roleLevel = roleLevel;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getParty() {
        return party;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
