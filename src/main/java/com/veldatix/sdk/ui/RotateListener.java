/*
 * Callback that receives each rotation step in degrees and its pivot point.
 */
package com.veldatix.sdk.ui;

interface RotateListener {
    void onRotate(float rotate, float x, float y);
}
