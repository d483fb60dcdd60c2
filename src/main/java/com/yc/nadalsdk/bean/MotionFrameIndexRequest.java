/*
 * Declares a class with no fields or methods; instances hold no data.
 */
package com.yc.nadalsdk.bean;

public class MotionFrameIndexRequest {
}
