/*
 * Marks one disabled menu by mkid, with zmkty copied from applyToSub, default "N".
 */
package com.galnonor.common.module;

public class ModuleTymk {
    private String mkid;
    private String zmkty;

    public String getMkid() {
        return mkid;
    }

    public void setMkid(String mkid) {
        this.mkid = mkid;
    }

    public String getZmkty() {
        return zmkty;
    }

    public void setZmkty(String zmkty) {
        this.zmkty = zmkty;
    }
}
