/*
 * Observer for BlueToothStatus values whose callbacks do nothing beyond storing the Disposable
 * from onSubscribe, which getDisposable and setDispose then query or dispose.
 */
package com.galdario.bluetoothlibarary.BlueToothSpp.blueToothRxjava.observer;

import com.galdario.bluetoothlibarary.bluetoothstatus.BlueToothStatus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BlueToothStatusObserver implements Observer<BlueToothStatus> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(BlueToothStatus blueToothEvent) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }

    public boolean getDisposable() {
        // Needs onSubscribe to have run first, or the Disposable is null and this throws.
        return disposable.isDisposed();
    }

    public void setDispose() {
        if(disposable != null) {
            disposable.dispose();
        }

    }
}
