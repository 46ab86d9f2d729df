/*
 * Serializable holder for two independent strings, appViersion and iosViersion. Each has a plain
 * getter and setter, and neither has a default, so both start null.
 */
package com.brivavan.model.vo.sys;

import java.io.Serializable;

public class AppInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appViersion;
    private String iosViersion;

    public String getAppViersion() {
        return appViersion;
    }

    public void setAppViersion(String appViersion) {
        this.appViersion = appViersion;
    }

    public String getIosViersion() {
        return iosViersion;
    }

    public void setIosViersion(String iosViersion) {
        this.iosViersion = iosViersion;
    }
}
