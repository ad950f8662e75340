/*
 * Stand-in for the uni-app runtime: the callback that a JS call hands to the component.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
