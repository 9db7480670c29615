/*
 * Holds a medal-center response: a list of medals and a list of tips, where each tip links a user
 * to a medal and a numeric rank. Both nested types turn their integer rank into a display label
 * with the same six-case switch. The two switches must therefore be edited together to stay
 * consistent.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class MedalCenterBean {
    public List<MedalListBean> medalList;
    public List<TipBean> tipList;

    /**
     * Each medal entry carries its rank in val, and getMedal_val reads it. As a non-static inner
     * class, each instance belongs to an enclosing MedalCenterBean.
     */
    public class MedalListBean {
        public String desc;
        public String icon;
        public String id;
        public String name;
        public int val;

        /**
         * Maps val 1 through 6 to fixed labels, where 1–3 and 4–6 form two sets of three titles
         * with matching endings. Any other value, such as 0 or 7, returns an empty string, so the
         * result can be shown without a null check.
         */
        public String getMedal_val() {
            switch (val) {
                case 1:
                    return "总会会长";
                case 2:
                    return "总会副会长";
                case 3:
                    return "总会秘书长";
                case 4:
                    return "分会会长";
                case 5:
                    return "分会副会长";
                case 6:
                    return "分会秘书长";
                default:
                    return "";
            }
        }
    }

    public class TipBean {
        public MedalBean medal;
        public int medal_val;
        public UserBean user;
        public String user_id;

        /**
         * Uses the same mapping as MedalListBean.getMedal_val but keys on medal_val. For example,
         * medal_val 4 yields the fourth label, and an unset field (0) yields an empty string.
         */
        public String getMedal_val() {
            switch (medal_val) {
                case 1:
                    return "总会会长";
                case 2:
                    return "总会副会长";
                case 3:
                    return "总会秘书长";
                case 4:
                    return "分会会长";
                case 5:
                    return "分会副会长";
                case 6:
                    return "分会秘书长";
                default:
                    return "";
            }
        }

        public class MedalBean {
            public String id;
            public String name;
        }

        public class UserBean {
            public String id;
            public String nickname;
        }
    }
}
