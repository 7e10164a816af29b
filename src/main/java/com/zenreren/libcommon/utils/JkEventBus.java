package com.zenreren.libcommon.utils;

import androidx.annotation.NonNull;

import i.a.a.c_2;

public class JkEventBus {
    private JkEventBus() {};

    public static JkEventBus get(){
        return JkEventBusHolder.HOLDER;
    }

    public static class JkEventBusHolder {
        private static JkEventBus HOLDER = new JkEventBus();

        private JkEventBusHolder() {}
    }

    /**
     * Registers only when c_2.c().j(data) is false, so calling this twice is harmless. Any
     * exception is printed and swallowed.
     */
    public  void registerEvent(@NonNull final Object data){
       try {
           if (!c_2.c().j(data)){
               c_2.c().q(data);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    public  void unRegisterEvent(@NonNull final Object data){
        try {
            if (c_2.c().j(data)){
                c_2.c().t(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike register and unregister, this has no try/catch, so exceptions reach the caller.
     */
    public  <T> void  postEvent(@NonNull T data){
        c_2.c().l(data);
    }


    public  <T> void  postStickyEvent(@NonNull T data){
        c_2.c().o(data);
    }


}
