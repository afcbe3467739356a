/*
 * Plain holder for a game character's server and role details: server id and name, role id and
 * name, level, VIP level, gold, diamond, profession, reincarnation level, combat and an extend
 * value. Each field is a String with a getter and a setter, and toString prints all of them.
 * Nothing here parses, checks or derives a value.
 */
package com.ixtalor.open;

/**
 * 游戏区服角色信息
 */
public class UpdateRoleInfo {
    /**
     * Every field is a String, numeric ones such as levels, gold and combat included, so callers
     * pass numbers as text and this class never converts them.
     */
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String roleviplevel;
    private String rolegold;
    private String rolediamond;
    private String roleprofession;
    private String reincarnationlevel;
    private String combat;
    /**
     * extend is carried like the other fields; this class gives it no structure.
     */
    private String extend;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getRoleviplevel() {
        return roleviplevel;
    }

    public void setRoleviplevel(String roleviplevel) {
        this.roleviplevel = roleviplevel;
    }

    public String getRolegold() {
        return rolegold;
    }

    public void setRolegold(String rolegold) {
        this.rolegold = rolegold;
    }

    public String getRolediamond() {
        return rolediamond;
    }

    public void setRolediamond(String rolediamond) {
        this.rolediamond = rolediamond;
    }

    public String getRoleprofession() {
        return roleprofession;
    }

    public void setRoleprofession(String roleprofession) {
        this.roleprofession = roleprofession;
    }

    public String getReincarnationlevel() {
        return reincarnationlevel;
    }

    public void setReincarnationlevel(String reincarnationlevel) {
        this.reincarnationlevel = reincarnationlevel;
    }

    public String getCombat() {
        return combat;
    }

    public void setCombat(String combat) {
        this.combat = combat;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Lists every field in declaration order inside UpdateRoleInfo{...}. String concatenation
     * turns an unset field into the word null.
     */
    @Override
    public String toString() {
        // For example, serverid "1" and roleid "42" with the rest unset give
        // UpdateRoleInfo{serverid=1, servername=null, roleid=42, rolename=null, ...}.
        return "UpdateRoleInfo{" + "serverid=" + serverid + ", " +
                "servername=" + servername + ", " +
                "roleid=" + roleid + ", " +
                "rolename=" + rolename + ", " +
                "rolelevel=" + rolelevel + ", " +
                "roleviplevel=" + roleviplevel + ", " +
                "rolegold=" + rolegold + ", " +
                "rolediamond=" + rolediamond + ", " +
                "roleprofession=" + roleprofession + ", " +
                "reincarnationlevel=" + reincarnationlevel + ", " +
                "combat=" + combat + ", " +
                "extend=" + extend + "}";
    }
}
