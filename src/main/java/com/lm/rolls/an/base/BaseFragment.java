package com.lm.rolls.an.base;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Base of the detail pages: keeps the RxBus subscriptions until the view is destroyed.
 */
public class BaseFragment extends Fragment {

    public List<Subscription> mSubList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Subscription subscription : mSubList) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubList.clear();
    }
}
