/*
 * Holds invitation records: the list of invited users with avatar, nickname and registration time,
 * plus the reward text and a share URL. Every value is a string.
 */
package com.sdk.bean.user;

import java.util.List;

/**
 * @usage 邀请记录
 */
public class Invite {
    private List<ListBean> list;
    private String award_invite; //邀请奖励说明
    private String share_url;

    public List<ListBean> getList() { return list; }

    public String getAward_invite() { return award_invite; }

    public String getShare_url() { return share_url; }

    public static class ListBean {
        private String avatar;
        private String nickname;
        private String reg_time;

        public String getAvatar() { return avatar; }

        public String getNickname() { return nickname; }

        public String getReg_time() { return reg_time; }
    }
}
