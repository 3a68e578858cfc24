package com.torravel.foreign.system.view.widget.gallery;

import rx.Subscriber;

/**
 * Fetches the picture at a url into imagePath, telling the subscriber the percent done (0 to 100),
 * then completing, or the error.
 */
public interface ImageDownloader {
    void download(Subscriber<? super Integer> subscriber, String url, String imagePath);
}
