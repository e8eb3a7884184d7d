/*
 * Subclass that inflates the include_latest_build layout into itself and then tells its notifier
 * the views have changed, so the findViewById lookups in LatestBuildView find their children. The
 * static build methods construct an instance and call onFinishInflate by hand, since a view
 * created in code does not get that callback from layout inflation.
 */
package com.fenbenor.jenkins.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenbenor.jenkins.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * View.findViewById is final and generic from API 26 on, so this class cannot implement
 * HasViews itself; the notifier gets its findViewById instead.
 */
public final class LatestBuildView_
        extends LatestBuildView
{

    /**
     * Guards onFinishInflate so the layout is inflated only once, even if both a build method and
     * the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LatestBuildView_(Context context) {
        super(context);
        init_();
    }

    public LatestBuildView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LatestBuildView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LatestBuildView build(Context context) {
        LatestBuildView_ instance = new LatestBuildView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.include_latest_build, this);
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier as the current one and at once restores the previous one,
        // leaving the shared notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LatestBuildView build(Context context, AttributeSet attrs) {
        LatestBuildView_ instance = new LatestBuildView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestBuildView build(Context context, AttributeSet attrs, int defStyle) {
        LatestBuildView_ instance = new LatestBuildView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
