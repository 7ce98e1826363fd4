/*
 * Describes an app release with an integer code, a version name, description text and a url.
 */
package com.zalveno.sdfyy.section.eye.javabean;

/**
 * 服务器上最新版本
 */
public class VersionInfo {
    private int version_code;
    private String version;
    private String desc;
    private String url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
