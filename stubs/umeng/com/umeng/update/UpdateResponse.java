package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the description of a new version. The stand-in never
 * finds one, so the app only ever passes this type around.
 */
public class UpdateResponse {
}
