// Stand-in for RxLife (com.rxjava.rxlife, not served by any registry): subscribes on behalf of a
// LifecycleOwner, observing on the main thread; the subscription is disposed when the owner's
// Lifecycle reaches ON_DESTROY (at once if it already has).
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, e -> RxJavaPlugins.onError(new OnErrorNotImplementedException(e)));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return bound().subscribe(onNext, onError);
    }

    public void subscribe(Observer<? super T> observer) {
        bound().subscribe(observer);
    }

    /** The main-thread stream, whose subscription is tied to the owner's lifecycle. */
    private Observable<T> bound() {
        Lifecycle lifecycle = owner.getLifecycle();
        AtomicReference<Disposable> ref = new AtomicReference<>();
        LifecycleEventObserver onDestroy = (source, event) -> {
            Disposable d = ref.get();
            if (event == Lifecycle.Event.ON_DESTROY && d != null) d.dispose();
        };
        return upstream.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    ref.set(d);
                    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        d.dispose();
                    } else {
                        lifecycle.addObserver(onDestroy);
                    }
                })
                .doFinally(() -> lifecycle.removeObserver(onDestroy));
    }
}
