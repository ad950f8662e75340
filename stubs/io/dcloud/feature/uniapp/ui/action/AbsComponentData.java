/*
 * Stand-in for the uni-app runtime: the data a component is created from. The plug-in only
 * passes it on.
 */
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
