/*
 * Widget provider mapped to size code 4; all behaviour is inherited.
 */
package com.pelsafen.weather.widget;

public class AemetWidgetProvider extends AbstractAemetWidgetProvider {

}
