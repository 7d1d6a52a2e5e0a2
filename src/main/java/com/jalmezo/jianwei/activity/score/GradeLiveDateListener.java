/*
 * Routes each tap on the header date label through a join point and the single-click filter before
 * opening the drawer of the owning GradeLiveListActivity, which installs it on mTvQueryDate in
 * onCreate. Unlike the activity's rl_select_date case, which toggles, this path only opens the
 * drawer, so a tap while the drawer is open leaves it open.
 */
package com.jalmezo.jianwei.activity.score;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the header date label; opens the date drawer through the same fast-click filter.
 */
class GradeLiveDateListener implements View.OnClickListener {
    /**
     * Join point descriptor for onClick; ajc$preClinit fills it during class initialization, so it
     * is set before makeJP in onClick reads it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Owning activity, whose date drawer is opened.
     */
    final GradeLiveListActivity outer;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GradeLiveListActivity.java", GradeLiveDateListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.score.GradeLiveListActivity$1", "android.view.View", "v", "", "void"), 83);
    }

    GradeLiveDateListener(GradeLiveListActivity gradeLiveListActivity) {
        this.outer = gradeLiveListActivity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The advice gets the join point twice: once to read the clicked View from its arguments
        // and once to forward to the body.
        onClick_aroundBody1$advice(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void onClick_aroundBody0(GradeLiveDateListener listener, View v, JoinPoint joinPoint) {
        GradeLiveListActivity gradeLiveListActivity = listener.outer;
        // Opens the date drawer of the outer activity.
        gradeLiveListActivity.mDrawerLayout.openDrawer(gradeLiveListActivity.mSelectDateLayout);
    }

    private static final void onClick_aroundBody1$advice(GradeLiveDateListener listener, View view, JoinPoint jointPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view2 = null;
        // Takes the first View argument; if there is none the tap is ignored and the drawer is not
        // opened.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view2 = (View) arg;
                break;
            }
        }
        if (view2 == null) {
            return;
        }
        // Only a tap that ClickUtil does not flag as a fast repeat opens the drawer; a flagged one
        // is just logged.
        if (!ClickUtil.isFastDoubleClick(view2)) {
            onClick_aroundBody0(listener, view, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }
}
