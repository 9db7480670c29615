/*
 * Groups three parts of a sponsorship response: totals in SupportInfoBean, a list of support
 * records that each name a user, and a rule with a title and content. All amounts are strings.
 * Every nested type is a non-static inner class tied to an enclosing instance.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.util.List;

public class SponsorUsBean {


    public SupportInfoBean supportInfo;
    public List<SupportListBean> supportList;
    public SupportRuleBean supportRule;

    public class SupportListBean {

        public String amount;
        public String created_at;
        public UserBean user;
        public String user_id;

        public class UserBean {

            public String id;
            public String nickname;
        }
    }

    public class SupportInfoBean {

        public String last_total;
        public String total;
        public String used_total;
        public String user_total;
    }

    public class SupportRuleBean {

        public String content;
        public String title;
    }
}
