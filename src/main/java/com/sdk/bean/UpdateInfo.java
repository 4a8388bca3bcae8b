/*
 * Holds a version check result: the status string decides whether an update applies, and the
 * nested bean carries the new version, its download URL and the description text.
 */
package com.sdk.bean;

/**
 * @usage 版本更新: upgrade_status "0" 无更新, "1" 可选更新, "2" 强制更新
 */
public class UpdateInfo {
    private String upgrade_status;
    private UpgradeBean upgrade;

    public String getUpgrade_status() { return upgrade_status; }

    public UpgradeBean getUpgrade() { return upgrade; }

    public static class UpgradeBean {
        private String new_version;
        private String download_url;
        private String desc;

        public String getNew_version() { return new_version; }

        public String getDownload_url() { return download_url; }

        public String getDesc() { return desc; }
    }
}
