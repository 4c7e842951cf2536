/*
 * Two-value flag telling a seek operation which way to move.
 */
package com.gallerel.chengdu.bashi.music.util;

/**
 * 跳转方式：后退(ERewind)/前进(EForward)
 */
public enum SeekToMode
{
    ERewind, EForward
}
