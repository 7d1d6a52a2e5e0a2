package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.view.View;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new account's lists show their empty states: follows, fans, favourites, rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class EmptyListsTest {

    @Test
    public void newAccountSeesEmptyStates() throws Exception {
        // A new account that has followed, favoured and been rewarded nothing.
        MineActivity mine = MineTab.start(MineTab.user(MineTab.nick("新用户"))[0]);

        Activity att = MineTab.open(mine, R.id.rl_mine_gz);
        assertTrue(MineTab.text(att).contains("关注(0)"));
        assertEquals(View.VISIBLE, att.findViewById(R.id.rl_attention_gznull).getVisibility());
        // The fans list loads only after its tab is clicked, so the test allows 1.5 s for the
        // request.
        att.findViewById(R.id.rl_attention_fs).performClick();
        AppRun.run(1500);
        assertEquals(View.VISIBLE, att.findViewById(R.id.rl_attention_fsnull).getVisibility());
        // Showing the empty state hides the list itself.
        assertEquals(View.GONE, att.findViewById(R.id.ll_attention).getVisibility());

        Activity collect = MineTab.open(mine, R.id.rl_mine_sc);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.rl_collec_null).getVisibility());
        assertEquals(View.GONE, collect.findViewById(R.id.ll_collec).getVisibility());

        Activity reward = MineTab.open(mine, R.id.rl_mine_dsjl);
        assertEquals(View.VISIBLE, reward.findViewById(R.id.rl_reward_null).getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.ll_reward).getVisibility());
    }
}
