// Stand-in for the family SDK's custom member role of a home.
package com.calverex.smart.family.bean;

import java.io.Serializable;
import java.util.Objects;

public class CustomRole implements Serializable {
    private long roleId;
    private String roleName;

    public long getRoleId() { return roleId; }
    public void setRoleId(long roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomRole && ((CustomRole) o).roleId == roleId && Objects.equals(((CustomRole) o).roleName, roleName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(roleId, roleName);
    }
}
