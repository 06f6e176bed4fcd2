package com.belvivia.mechanic_base.mapi.schedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io threads and hands its answer to the main thread. The transformer is
 * raw because callers compose it both onto backend calls (naming the data type, as in
 * {@code RxSchedulersHelper.<String>defaultComposeRequest()}) and onto plain timers.
 */
public class RxSchedulersHelper {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> ObservableTransformer defaultComposeRequest() {
        // subscribeOn moves the request to the io threads; observeOn delivers onNext, onError and
        // onComplete on the main thread, so callers may touch views. T is never used.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
