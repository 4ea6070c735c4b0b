/*
 * Describes one logo by code, name and file, all held as Strings with plain accessors and no
 * checks. A fresh instance returns null for each.
 */
package com.lib.entity;

import java.io.Serializable;

public class LogoInfo implements Serializable
{
    /**
     * Fixed serialization version, so older serialized logos stay readable only while this value
     * is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String logoCode;
    private String logoName;
    private String logoFile;
    public String getLogoCode() {
        return logoCode;
    }
    public void setLogoCode(String logoCode) {
        this.logoCode = logoCode;
    }
    public String getLogoName() {
        return logoName;
    }
    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }
    public String getLogoFile() {
        return logoFile;
    }
    public void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }
}
