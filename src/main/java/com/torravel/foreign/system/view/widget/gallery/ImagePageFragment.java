/*
 * Shows one gallery page: it downloads the image for the url argument, drives a circular progress
 * view while it loads, then puts a ZoomImageFragment into the child container. onCreateView reads
 * the arguments and starts the load. DownloadObserver updates the page on each progress value and
 * on error, and on completion passes control to DownloadCompleteRunnable, which checks the saved
 * path before calling showZoomFragment. The host activity must be a PhotoViewActivity because
 * several methods cast to it. After first use, the animation flags are cleared in the argument
 * Bundle so a recreated view does not replay them.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.system.view.widget.PhotoViewActivity;

import cz.umax.uscale.R;

import rx.Subscription;

public class ImagePageFragment extends Fragment {
    String imagePath;
    CircleProgressView progressView;
    TextView waitText;
    TextView errorText;
    /**
     * Set by loadImage from onCreateView. onDestroyView unsubscribes it, so it expects
     * onCreateView to have run.
     */
    private Subscription subscription;
    //是否展示 图片标记文字
    boolean showFlag = false;
    boolean animationIn = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops further download callbacks from reaching views that are now
        // destroyed.
        subscription.unsubscribe();
    }

    /**
     * This is true only after showZoomFragment has committed the replacement.
     */
    public boolean hasZoomChild() {
        return getChildFragmentManager().findFragmentById(R.id.child) instanceof ZoomImageFragment;
    }

    private void loadImage(String url) {
        ImageDownloadTask task = new ImageDownloadTask(url);
        // Each call overwrites the subscription field, so only the latest download is the one
        // unsubscribed.
        subscription = task.toObservable()
                .subscribe(new DownloadObserver(this, task));
    }

    /**
     * Holds both the fragment and the task so that completion can read the saved path from the
     * task.
     */
    class DownloadObserver extends DefaultSubscriber<Integer> {
        final ImagePageFragment fragment;
        final ImageDownloadTask task;

        DownloadObserver(ImagePageFragment fragment, ImageDownloadTask task) {
            this.fragment = fragment;
            this.task = task;
        }

        @Override
        public void onNext(Integer integer) {
            // The first progress value replaces the waiting text with the progress ring.
            fragment.waitText.setVisibility(View.INVISIBLE);
            fragment.progressView.setProgress(integer);
        }

        @Override
        public void onCompleted() {
            // Completion is passed to progressView.runWhenComplete rather than handled here
            // directly.
            fragment.progressView.runWhenComplete(new DownloadCompleteRunnable(this));
        }

        @Override
        public void onError(Throwable e) {
            // Once the error text is visible, a tap on the page root finishes the activity.
            super.onError(e);
            fragment.progressView.setVisibility(View.INVISIBLE);
            fragment.waitText.setVisibility(View.INVISIBLE);
            fragment.errorText.setVisibility(View.VISIBLE);
            fragment.errorText.setText(fragment.getResources().getText(R.string.android_download_file_failed));
        }

        class DownloadCompleteRunnable implements Runnable {
            final DownloadObserver observer;

            DownloadCompleteRunnable(DownloadObserver observer) {
                this.observer = observer;
            }

            @Override
            public void run() {
                // Stops when getActivity() is null, since the empty-path branch reads resources through it.
                if (observer.fragment.getActivity() == null) {
                    return;
                }
                observer.fragment.progressView.setVisibility(View.INVISIBLE);
                observer.fragment.waitText.setVisibility(View.INVISIBLE);
                observer.fragment.imagePath = observer.task.getImagePath();
                // 判空
                if (TextUtils.isEmpty(observer.fragment.imagePath)) {
                    observer.fragment.errorText.setVisibility(View.VISIBLE);
                    observer.fragment.errorText.setText(observer.fragment.getActivity().getResources().getText(R.string.android_download_file_failed));
                    return;
                }else  if (!ImageUtils.isThisBitmapCanRead(observer.fragment.imagePath)) {
                    observer.fragment.errorText.setVisibility(View.VISIBLE);
                    observer.fragment.errorText.setText(observer.fragment.getResources().getText(R.string.AddNewUserViewController_failToSend));
                    return;
                }
                observer.fragment.errorText.setVisibility(View.INVISIBLE);
                observer.fragment.showZoomFragment(observer.fragment.imagePath, observer.fragment.animationIn);
            }
        }
    }

    /**
     * showFlag must not be null, because putBoolean unboxes it and a null would throw
     * NullPointerException.
     */
    public static ImagePageFragment newInstance(String url, AnimationRect rect, boolean animationIn, boolean firstOpenPage, Boolean showFlag) {
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putParcelable("rect", rect);
        bundle.putBoolean("animationIn", animationIn);
        bundle.putBoolean("firstOpenPage", firstOpenPage);
        bundle.putBoolean("showFlag", showFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_container_layout, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap exits only while waiting or failed. A successful load hides both texts,
                // so taps then do nothing here.
                if (waitText.getVisibility() == View.VISIBLE || errorText.getVisibility() == View.VISIBLE) {
                    getActivity().finish();
                }
            }
        });
        progressView = (CircleProgressView) view.findViewById(R.id.loading);
        waitText = (TextView) view.findViewById(R.id.wait);
        errorText = (TextView) view.findViewById(R.id.error);
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        animationIn = bundle.getBoolean("animationIn");
        showFlag = bundle.getBoolean("showFlag");
        // Resetting the argument makes a recreated view read false, so the entrance plays at most
        // once.
        bundle.putBoolean("animationIn", false);
        ((PhotoViewActivity) getActivity()).prepareEnterAnimation();
        progressView.setVisibility(View.VISIBLE);
        waitText.setVisibility(View.VISIBLE);
        progressView.setMax(100);
        loadImage(url);
        return view;
    }


    /**
     * On the first opened page it either starts the activity's enter animator or prepares it, then
     * clears firstOpenPage so later loads skip this. The bitmap parameter is the saved file path.
     */
    private void showZoomFragment(String bitmap, boolean animation) {
        PhotoViewActivity activity = (PhotoViewActivity) getActivity();
        Bundle bundle = getArguments();
        AnimationRect rect = bundle.getParcelable("rect");
        if (bundle.getBoolean("firstOpenPage")) {
            if (animation){
                activity.getEnterAnimator().start();
            } else {
                activity.prepareEnterAnimation();
            }
            bundle.putBoolean("firstOpenPage", false);
        }
        ZoomImageFragment zoomFragment = ZoomImageFragment.newInstance(bitmap, rect, animation,showFlag);
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.child, zoomFragment);
        transaction.commit();
    }

    public void startZoomAnimation(ObjectAnimator objectAnimator) {
        Fragment zoomFragment = getChildFragmentManager()
                .findFragmentById(R.id.child);
        // If the zoom child is not present yet, nothing happens.
        if (zoomFragment instanceof ZoomImageFragment) {
            ((ZoomImageFragment) zoomFragment).startZoomAnimation(objectAnimator);
        }
    }
}
