/*
 * Listener with one method, onUpdate, that receives an untyped Object, which implementers must
 * cast as needed.
 */
package com.gallerel.chengdu.tool.interfaces;

public interface ITimerTaskUpdateListener {

    void onUpdate(Object param);
}
