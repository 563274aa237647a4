// Stand-in for the host game SDK's role information, which it hands over on role events.
package com.zensavia.sdk.core.model.param;

public class RoleInfoParams {

    private final String roleId;
    private final int roleLevel;

    public RoleInfoParams(String roleId, int roleLevel) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    @Override
    public String toString() {
        return "RoleInfoParams{roleId=" + roleId + ", roleLevel=" + roleLevel + "}";
    }
}
