/*
 * Fans each incoming live-SDK message out to every registered ILiveMessageListener, so one SDK
 * listener slot can serve many screens. getInstance lazily creates one shared object, using
 * double-checked locking on the volatile field. addObserver and deleteObserver edit the list that
 * onNewMessage walks.
 */
package com.garritia.xb.bean.hdlive;

import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.listener.ILiveMessageListener;

import java.util.LinkedList;

/**
 * Message 观察者
 */
public class MessageObservable implements ILiveMessageListener {

    private LinkedList<ILiveMessageListener> listObservers;
    private static volatile MessageObservable instance;

    public MessageObservable()  {
        listObservers = new LinkedList<>();
    }

    public static MessageObservable getInstance(){
        //lazy loading
        if(instance == null) {
            synchronized (MessageObservable.class) {
                if(instance == null) {
                    instance = new MessageObservable();
                }
            }
        }
        return instance;
    }

    public void addObserver(ILiveMessageListener message) {
        // Duplicates are ignored, so a listener added twice still gets each message once; contains
        // compares with equals.
        if(!listObservers.contains(message))
            listObservers.add(message);
    }

    public void deleteObserver(ILiveMessageListener message) {
        listObservers.remove(message);
    }

    @Override
    public void onNewMessage(ILiveMessage message){
        // Walking a snapshot lets a listener add or delete observers inside its own callback
        // without a ConcurrentModificationException.
        LinkedList<ILiveMessageListener> copy = new LinkedList<>(listObservers);
        for (ILiveMessageListener iilm:copy
             ) {
            iilm.onNewMessage(message);
        }
    }
}
