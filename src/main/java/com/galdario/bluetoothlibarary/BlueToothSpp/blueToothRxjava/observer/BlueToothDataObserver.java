/*
 * Receives decoded CommendItem frames from BtBase.loopRead and logs each with toString. It keeps
 * the Disposable from onSubscribe so callers can query or end the subscription.
 */
package com.galdario.bluetoothlibarary.BlueToothSpp.blueToothRxjava.observer;

import android.util.Log;

import com.galdario.bluetoothlibarary.data.CommendItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BlueToothDataObserver implements Observer<CommendItem> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable disposable) {
    this.disposable = disposable;
    }

    @Override
    public void onNext(CommendItem commendItem) {
        Log.d("Observer_onNext", commendItem.toString());
    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Throws NullPointerException if onSubscribe has not run yet; setDispose checks for null
     * instead.
     */
    public boolean getDisposable() {
        return disposable.isDisposed();
    }

    public void setDispose() {
        if(disposable != null) {
            disposable.dispose();
        }

    }
}
