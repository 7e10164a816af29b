/*
 * Wraps the default greenrobot EventBus behind a lazily created singleton. Registering and
 * unregistering are guarded and swallow errors, while posting passes straight through. Every
 * method works on EventBus.getDefault(), so objects registered here also receive events posted to
 * that default bus from anywhere else.
 */
package com.zenreren.libcommon.utils;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

public class JkEventBus {
    private JkEventBus() {};

    public static JkEventBus get(){
        return JkEventBusHolder.HOLDER;
    }

    public static class JkEventBusHolder {
        /**
         * The holder class is initialised on the first call to get(), and JVM class initialisation
         * makes the one instance without explicit locking.
         */
        private static JkEventBus HOLDER = new JkEventBus();

        private JkEventBusHolder() {}
    }

    /**
     * Registers only when EventBus.getDefault().isRegistered(data) is false, so calling this twice is harmless. Any
     * exception is printed and swallowed.
     */
    public  void registerEvent(@NonNull final Object data){
       try {
           if (!EventBus.getDefault().isRegistered(data)){
               EventBus.getDefault().register(data);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Mirrors registerEvent: an object that is not registered is left alone, and any exception is
     * printed and swallowed.
     */
    public  void unRegisterEvent(@NonNull final Object data){
        try {
            if (EventBus.getDefault().isRegistered(data)){
                EventBus.getDefault().unregister(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike register and unregister, posting has no try/catch, so exceptions thrown by the bus
     * reach the caller.
     */
    public  <T> void  postEvent(@NonNull T data){
        EventBus.getDefault().post(data);
    }


    /**
     * The bus also keeps this event as the latest sticky event of its type, so subscribers that
     * register later and ask for sticky events still receive it.
     */
    public  <T> void  postStickyEvent(@NonNull T data){
        EventBus.getDefault().postSticky(data);
    }


}
