/*
 * Stand-in for the uni-app runtime: the parent container of a component. The plug-in only passes
 * it on.
 */
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
