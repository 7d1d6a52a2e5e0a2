// Stand-in for Aliyun live recorder's FlagAction (com.alibaba.livecloud.live, not served), the action
// type the first commit's FlagController keeps per flag.
package com.alibaba.livecloud.live;

interface FlagAction {

    void doAction(boolean on);
}
