/*
 * Widget provider mapped to size code 3; all behaviour is inherited.
 */
package com.pelsafen.weather.widget;

public class AemetWidgetProviderSlim extends AbstractAemetWidgetProvider {
}
