/*
 * Carries one LaunchConfig: a validity flag, ad and launch URLs, a launch type, skip options, and
 * an InternalLink whose Obj holds a group id and a live id.
 */
package com.jalmezo.jianwei.modle;

public class LaunchConfigModle {
    public int resultCode;
    public String message;

    /**
     * Each nested class here is inner rather than static, so creating one directly needs an
     * instance of the class around it.
     */
    public class LaunchConfig {
        public int isValid;
        public String adUrl;
        public int launchType;
        public String launchUrl;
        public InternalLink internalLink;
        public int isShowSkip;
        public int skipTime;

        public class InternalLink {
            public String type;
            public Obj obj;

            public class Obj {
                public String groupId;
                public int liveId;
            }
        }
    }

    public LaunchConfig data;

}
