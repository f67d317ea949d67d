/*
 * Observable whose subscribeActual does nothing, so subscribers get no onSubscribe call or items.
 */
package com.galdario.bluetoothlibarary.BlueToothSpp.blueToothRxjava.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class BlueToothObservable extends Observable {
    @Override
    protected void subscribeActual(Observer observer) {
    }
}
