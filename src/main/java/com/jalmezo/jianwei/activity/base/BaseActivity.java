package com.jalmezo.jianwei.activity.base;

import android.app.Activity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the screen's rx subscriptions; they are released when the activity is destroyed.
 */
public class BaseActivity extends Activity {
    private CompositeSubscription mCompositeSubscription;

    /**
     * Adding to an unsubscribed CompositeSubscription would unsubscribe the new subscription at
     * once, so a fresh container replaces the old one.
     */
    public void addSubscription(Subscription s) {
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    // Cancels the running requests; later ones can still be added.
    public void clearScription() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike clear, unsubscribe ends the container itself. Null here means nothing was ever
        // added.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
